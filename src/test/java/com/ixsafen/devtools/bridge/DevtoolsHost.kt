package com.ixsafen.devtools.bridge

import android.content.Intent
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.ixsafen.android.sdk.capture.CaptureActivity
import com.ixsafen.android.sdk.capture.IXSAFEN_CONFIG_EXTRA
import com.ixsafen.android.sdk.capture.IxsafenConfig
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A host activity showing DevtoolsSetupFragment, with the page's and the flow's parts played. */
class DevtoolsHost {
  val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
  val fragment = DevtoolsSetupFragment.createInstance()

  init {
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
  }

  val webView: WebView get() = activity.findViewById(R.id.webView)

  fun post(devtoolsConfig: String) {
    val bridge = shadowOf(webView).getJavascriptInterface("_devtools")
    bridge.javaClass.getMethod("postMessage", String::class.java)
      .apply { isAccessible = true }.invoke(bridge, devtoolsConfig)
  }

  fun launchedIntent(): Intent? = shadowOf(activity).nextStartedActivityForResult?.intent

  /** Runs the stand-in flow from the launched intent and hands its result, or [resultCode], back. */
  fun finishFlow(intent: Intent, resultCode: Int? = null) {
    val flow = shadowOf(Robolectric.buildActivity(CaptureActivity::class.java, intent).setup().get())
    shadowOf(activity).receiveResult(intent, resultCode ?: flow.resultCode, flow.resultIntent)
  }
}

@Suppress("DEPRECATION")
fun Intent.ixsafenConfig() = getParcelableExtra<IxsafenConfig>(IXSAFEN_CONFIG_EXTRA)!!

/** An SDK token: a JWT whose payload names the client and the applicant. */
fun sdkToken(clientUuid: String, applicantUuid: String = "applicant-1") = "e30." +
  java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(
    """{"client_uuid":"$clientUuid","applicant_uuid":"$applicantUuid"}""".toByteArray()
  ) + ".sig"
