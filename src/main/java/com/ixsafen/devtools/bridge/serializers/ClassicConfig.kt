/*
 * Serializable config of a token and steps; language and theme may be absent from input and then
 * decode to null.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

@Serializable
data class ClassicConfig(
    val token: String,
    val steps: List<StepDefinition>,
    val language: String? = null,
    val theme: Theme? = null
)
