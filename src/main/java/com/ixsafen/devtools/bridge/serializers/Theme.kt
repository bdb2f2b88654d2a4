/*
 * Holds a theme name and an optional string-to-string config map.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

/**
 * An input without config decodes with config as null.
 */
@Serializable
data class Theme(
    val name: String,
    val config: Map<String, String>? = null,
)
