/* Stand-in for the Ixsafen SDK, which is not available here: the stand-in flow uploads nothing, so its captures are empty. */
package com.ixsafen.android.sdk.capture.upload

class Captures
