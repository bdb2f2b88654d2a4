/*
 * Serializable config that requires token and workflowRunId; when omitted, theme and language
 * decode as null and biometricTokenCallbackEnabled as false.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

@Serializable
data class StudioConfig(
    val token: String,
    val workflowRunId: String,
    val theme: Theme? = null,
    val language: String? = null,
    val biometricTokenCallbackEnabled: Boolean = false
)
