/* Stand-in for the Ixsafen SDK, which is not available here. */
package com.ixsafen.android.sdk.capture.analytics

class IxsafenAnalyticsEvent(val type: String, val properties: Map<String, String?>)

interface IxsafenAnalyticsEventListener {
  fun onEvent(event: IxsafenAnalyticsEvent)
}
