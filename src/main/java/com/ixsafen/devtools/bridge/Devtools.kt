/*
 * Holds the Devtools page address and the JavaScript channel name it posts through.
 */
package com.ixsafen.devtools.bridge

internal object Devtools {
  const val DEVTOOLS_URL = "https://sdk.devtools.example/run?mode=webview"

  /**
   * Communication channel between Devtools and Native SDK;
   */
  const val DEVTOOLS_COMMUNICATION_CHANNEL = "_devtools"
}
