/*
 * Carries one document's id, titles, country and page count.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoding requires all five.
 */
@Serializable
data class GenericDocument(
    val id: String,
    val title: String,
    val subTitle: String,
    val country: String,
    val pages: Int
)
