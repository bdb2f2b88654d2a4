/*
 * Applies optional testing switches to either a workflow builder or a classic builder. Both paths
 * share the enterprise features from parseEnterpriseFeatures and an analytics listener that logs
 * and toasts each event. The classic path can also disable NFC and force manual liveness capture.
 * Each option is turned on only because its field is non-null, and its value is ignored, except
 * for the cobranding text. A null configuration gives enterprise features with nothing set and
 * makes no other calls.
 */
package com.ixsafen.devtools.bridge.parsers

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ixsafen.android.sdk.capture.EnterpriseFeatures
import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.analytics.IxsafenAnalyticsEvent
import com.ixsafen.android.sdk.capture.analytics.IxsafenAnalyticsEventListener
import com.ixsafen.android.sdk.capture.model.NFCOptions
import com.ixsafen.devtools.bridge.R
import com.ixsafen.devtools.bridge.serializers.TestingConfiguration
import com.ixsafen.workflow.WorkflowConfig

internal fun WorkflowConfig.Builder.parseStudioTestingConfig(testingConfiguration: TestingConfiguration?, fragment: Fragment) {
    withEnterpriseFeatures(parseEnterpriseFeatures(testingConfiguration))

    // Presence alone registers a media callback that does nothing.
    if (testingConfiguration?.withMediaCallback != null) {
        withMediaCallback { }
    }

    if (testingConfiguration?.withUserAnalyticsEvents != null) {
        // requireContext throws if the fragment is not attached, so call this only while it is
        // attached.
        withAnalyticsEventListener(createCustomAnalyticsEventListener(fragment.requireContext()))
    }
}

@Suppress("DEPRECATION")
internal fun IxsafenConfig.Builder.parseClassicTestingConfig(testingConfiguration: TestingConfiguration?, fragment: Fragment) {
    withEnterpriseFeatures(parseEnterpriseFeatures(testingConfiguration))

    if (testingConfiguration?.withMediaCallback != null) {
        withMediaCallback { }
    }

    if (testingConfiguration?.withUserAnalyticsEvents != null) {
        withAnalyticsEventListener(createCustomAnalyticsEventListener(fragment.requireContext()))
    }

    // Any non-null value, even one meaning false, disables NFC.
    if (testingConfiguration?.withoutNFC != null) {
        withNFC(NFCOptions.Disabled)
    }

    if (testingConfiguration?.withManualLivenessCapture != null) {
        withManualLivenessCapture(true)
    }
}

private fun createCustomAnalyticsEventListener(context: Context) = object : IxsafenAnalyticsEventListener {
    override fun onEvent(event: IxsafenAnalyticsEvent) {
        // joinToString uses ", " by default, so type "X" with properties {a=1, b=2} gives "X\na:
        // 1, b: 2".
        val eventText = event.properties.entries.joinToString { "${it.key}: ${it.value}" }.let {
            event.type + "\n" + it
        }
        Log.d("AnalyticsEventListener", "Custom user analytics event:\n " + eventText)
        Toast.makeText(context, eventText, Toast.LENGTH_LONG).show()
    }
}

private fun parseEnterpriseFeatures(testingConfiguration: TestingConfiguration?) = EnterpriseFeatures
    .builder().apply {
        if (testingConfiguration?.withCobrandingText != null) {
            // The smart cast to a non-null value holds because the parameter is a val.
            withCobrandingText(testingConfiguration.withCobrandingText)
        }
        if (testingConfiguration?.withLogoCobrand != null) {
            // Passes the dark-named drawable first and the plain one second.
            withCobrandingLogo(R.drawable.ixsafen_cobrand_logo_dark, R.drawable.ixsafen_cobrand_logo)
        }
        if (testingConfiguration?.withoutMobileSdkAnalytics != null) {
            disableMobileSdkAnalytics()
        }
        if (testingConfiguration?.withIxsafenLogoHidden != null) {
            withHideIxsafenLogo(true)
        }
    }.build()
