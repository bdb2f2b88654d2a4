/*
 * Maps snake_case document type keys to optional entries, and absent keys decode to null.
 */
package com.ixsafen.devtools.bridge.serializers

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Passport holds a bare string, while the other types hold a country object.
 */
@Serializable
data class DocumentTypes(
    @SerialName("national_identity_card")
    val nationalIdentityCard: DocumentCountry? = null,
    @SerialName("driving_licence")
    val drivingLicence: DocumentCountry? = null,
    @SerialName("passport")
    val passport: String? = null,
    @SerialName("residence_permit")
    val residencePermit: DocumentCountry? = null,
)
