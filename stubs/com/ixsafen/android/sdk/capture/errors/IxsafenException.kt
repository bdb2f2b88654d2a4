/* Stand-in for the Ixsafen SDK, which is not available here. */
package com.ixsafen.android.sdk.capture.errors

class IxsafenException(message: String) : Exception(message)
