/* Stand-in for the Ixsafen SDK, which is not available here. */
package com.ixsafen.android.sdk.capture.config

interface BiometricTokenCallback {
  fun onTokenRequested(customerUserHash: String, provideToken: (String) -> Unit)
  fun onTokenGenerated(customerUserHash: String, biometricToken: String)
}
