/*
 * Reads a devtools JSON string, decodes its optional testing configuration, and passes the raw
 * string to either the Studio or the Classic launcher callback. Which one depends on a key found
 * in the text.
 */
@file:JvmName("TestAppLauncher")

package com.ixsafen.devtools.bridge

import android.util.Log
import com.ixsafen.devtools.bridge.parsers.jsonParser
import com.ixsafen.devtools.bridge.serializers.DevtoolsTestingConfiguration
import com.ixsafen.devtools.bridge.serializers.TestingConfiguration
import kotlinx.serialization.decodeFromString

fun launchFromDevtoolsConfig(
    startClassic: (String, TestingConfiguration?, String?) -> Unit,
    startStudio: (String, TestingConfiguration?, String?) -> Unit,
    devtoolsConfig: String
) {
    val testingConfig: TestingConfiguration? = devtoolsConfig.takeIf {
        it.contains("testingConfiguration")
    }?.let {
        jsonParser.decodeFromString<DevtoolsTestingConfiguration>(it).testingConfiguration
    }

    val customBridgeUrl = testingConfig?.withBridgeUrl

    Log.i("TestAppLauncher", "customBridgeUrl=${customBridgeUrl}")

    // Key detection is a plain substring test on the raw text, so workflowRunId takes precedence
    // over steps. A string with neither key starts nothing.
    if (devtoolsConfig.contains("workflowRunId")) {
        startStudio(devtoolsConfig, testingConfig, customBridgeUrl)
    } else if (devtoolsConfig.contains("steps")) {
        startClassic(devtoolsConfig, testingConfig, customBridgeUrl)
    }
}
