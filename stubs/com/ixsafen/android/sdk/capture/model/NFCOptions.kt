/* Stand-in for the Ixsafen SDK, which is not available here. */
package com.ixsafen.android.sdk.capture.model

sealed class NFCOptions {
  object Disabled : NFCOptions()
}
