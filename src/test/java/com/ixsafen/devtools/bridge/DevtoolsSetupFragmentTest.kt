package com.ixsafen.devtools.bridge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevtoolsSetupFragmentTest {

  @Test
  fun hostsTheDevtoolsPage() {
    val webView = DevtoolsHost().webView
    assertTrue(webView.settings.javaScriptEnabled)
    assertTrue(webView.settings.domStorageEnabled)
    assertNotNull(shadowOf(webView).getJavascriptInterface("_devtools"))
    assertEquals("https://sdk.devtools.example/run?mode=webview", shadowOf(webView).lastLoadedUrl)
  }
}
