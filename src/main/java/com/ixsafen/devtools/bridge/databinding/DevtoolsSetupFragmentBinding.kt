/*
 * The view binding of devtools_setup_fragment.xml, written by hand since no build plugin generates
 * it here: the layout's root is the WebView itself.
 */
package com.ixsafen.devtools.bridge.databinding

import android.view.View
import android.webkit.WebView
import com.ixsafen.devtools.bridge.R

class DevtoolsSetupFragmentBinding private constructor(val root: WebView, val webView: WebView) {

  companion object {
    @JvmStatic
    fun bind(rootView: View) =
      DevtoolsSetupFragmentBinding(rootView as WebView, rootView.findViewById(R.id.webView))
  }
}
