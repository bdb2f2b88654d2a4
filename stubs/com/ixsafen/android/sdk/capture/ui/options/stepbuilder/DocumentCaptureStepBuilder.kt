/* Stand-in for the Ixsafen SDK, which is not available here: document steps that keep their type and country. */
package com.ixsafen.android.sdk.capture.ui.options.stepbuilder

import com.ixsafen.android.sdk.capture.ui.options.FlowAction
import com.ixsafen.android.sdk.capture.ui.options.FlowStep
import com.ixsafen.android.sdk.capture.utils.CountryCode

enum class DocumentType { PASSPORT, DRIVING_LICENCE, NATIONAL_IDENTITY_CARD, RESIDENCE_PERMIT }

class DocumentCaptureStep(val documentType: DocumentType, val country: CountryCode?) :
  FlowStep(FlowAction.CAPTURE_DOCUMENT)

class DocumentCaptureStepBuilder private constructor(private val documentType: DocumentType) {
  private var country: CountryCode? = null

  fun withCountry(country: CountryCode) = apply { this.country = country }
  fun build() = DocumentCaptureStep(documentType, country)

  companion object {
    fun forPassport() = DocumentCaptureStepBuilder(DocumentType.PASSPORT)
    fun forDrivingLicence() = DocumentCaptureStepBuilder(DocumentType.DRIVING_LICENCE)
    fun forNationalIdentity() = DocumentCaptureStepBuilder(DocumentType.NATIONAL_IDENTITY_CARD)
    fun forResidencePermit() = DocumentCaptureStepBuilder(DocumentType.RESIDENCE_PERMIT)
  }
}
