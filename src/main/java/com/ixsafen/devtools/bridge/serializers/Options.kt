/*
 * Holds optional settings as a serializable data class, with every field defaulting to null.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

/**
 * Since each field has a default, kotlinx.serialization decodes input that leaves out any of these
 * keys.
 */
@Serializable
data class Options(
    val requestedVariant: String? = null,
    val showIntro: String? = null,
    val showVideoConfirmation: String? = null,
    val recordMotionAudio: Boolean? = null,
    val documentTypes: DocumentTypes? = null,
    val genericDocumentTypes: List<GenericDocument>? = null
)
