/*
 * Serializable step entry: a type string plus Options, which is null when omitted.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

@Serializable
data class StepDefinition(val type: String, val options: Options? = null)
