/* Stand-in for the Ixsafen SDK, which is not available here: a country by its ISO 3166 alpha-3 code. */
package com.ixsafen.android.sdk.capture.utils

import java.util.Locale

data class CountryCode(val alpha3: String) {
  companion object {
    private val alpha3Codes = Locale.getISOCountries(Locale.IsoCountryCode.PART1_ALPHA3)

    fun fromAlpha3(alpha3: String) = alpha3.takeIf { it in alpha3Codes }?.let(::CountryCode)
  }
}
