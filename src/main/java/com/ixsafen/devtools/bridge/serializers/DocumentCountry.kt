/*
 * Serializable wrapper that carries one country string as a document type's value.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.Serializable

@Serializable
data class DocumentCountry(val country: String)
