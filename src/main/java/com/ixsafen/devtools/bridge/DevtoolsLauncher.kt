/*
 * Turns a WebView into the Devtools host: it enables JavaScript and DOM storage, exposes a native
 * object under the "_devtools" channel and loads the Devtools page, and every config string the
 * page posts goes to TestAppLauncher along with the two start callbacks.
 */
@file:JvmName("DevtoolsLauncher")

package com.ixsafen.devtools.bridge

import android.annotation.SuppressLint
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.ixsafen.devtools.bridge.serializers.TestingConfiguration

/**
 * Start Devtools flow inside the WebView instance.
 *
 * The Devtools flow will send the Ixsafen configuration using the custom JS communication channel.
 */
@SuppressLint("SetJavaScriptEnabled")
internal fun launchDevtools(
  startClassic: (devtoolsConfig: String, testingConfiguration: TestingConfiguration?, customBridgeUrl: String?) -> Unit,
  startStudio: (devtoolsConfig: String, testingConfiguration: TestingConfiguration?, customBridgeUrl: String?) -> Unit,
  webView: WebView,
) {
  webView.settings.javaScriptEnabled = true
  webView.settings.domStorageEnabled = true
  // The object is only reachable from page script while registered here, and its postMessage runs
  // on the WebView's JavaScript bridge thread rather than the main thread.
  webView.addJavascriptInterface(object {
    @JavascriptInterface
    fun postMessage(devtoolsConfig: String) {
      Log.i("devtools", devtoolsConfig)
      launchFromDevtoolsConfig(startClassic, startStudio, devtoolsConfig)
    }
  }, Devtools.DEVTOOLS_COMMUNICATION_CHANNEL
  )
  webView.loadUrl(Devtools.DEVTOOLS_URL)
}
