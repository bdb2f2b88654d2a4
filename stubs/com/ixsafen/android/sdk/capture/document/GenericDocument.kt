/* Stand-in for the Ixsafen SDK, which is not available here. */
package com.ixsafen.android.sdk.capture.document

import com.ixsafen.android.sdk.capture.utils.CountryCode

enum class DocumentPages { SINGLE, FRONT_AND_BACK }

data class GenericDocument(
  val countryCode: CountryCode,
  val title: String,
  val subTitle: String,
  val pages: DocumentPages,
)
