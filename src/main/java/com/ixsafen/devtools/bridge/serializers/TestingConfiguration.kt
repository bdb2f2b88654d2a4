/*
 * Holds a set of testing switches read and written with kotlinx.serialization, mapping upper-case
 * snake-case keys such as DISABLE_NFC onto the class's properties.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is a nullable String that defaults to null, so a key missing from the input
 * decodes as null. Values stay as raw text and are not parsed into booleans or URLs. With Json's
 * default settings, properties still at their null default are left out when encoding.
 */
@Serializable
public data class TestingConfiguration(
    @SerialName("DISABLE_NFC")
    val withoutNFC: String? = null,

    @SerialName("ENABLE_USER_ANALYTICS_CALLBACK_EVENTS")
    val withUserAnalyticsEvents: String? = null,

    @SerialName("ENABLE_MANUAL_LIVENESS_CAPTURE")
    val withManualLivenessCapture: String? = null,

    @SerialName("DISABLE_MOBILE_SDK_ANALYTICS")
    val withoutMobileSdkAnalytics: String? = null,

    @SerialName("ENABLE_MEDIA_CALLBACKS")
    val withMediaCallback: String? = null,

    @SerialName("ENABLE_HIDE_IXSAFEN_LOGO")
    val withIxsafenLogoHidden: String? = null,

    @SerialName("ENABLE_LOGO_COBRAND")
    val withLogoCobrand: String? = null,

    @SerialName("ENABLE_COBRANDING_NAME")
    val withCobrandingText: String? = null,

    @SerialName("BRIDGE_URL")
    val withBridgeUrl: String? = null,
)
