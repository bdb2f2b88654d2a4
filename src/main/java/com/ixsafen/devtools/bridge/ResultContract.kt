/*
 * Passes an already built Intent through unchanged and hands the raw result code and intent to a
 * callback instead of returning a value.
 */
package com.ixsafen.devtools.bridge

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

class ResultContract(val callback: (resultCode: Int, intent: Intent?) -> Unit) :
  ActivityResultContract<Intent, Unit>() {

  override fun createIntent(context: Context, input: Intent) = input

  override fun parseResult(resultCode: Int, intent: Intent?) {
    callback(resultCode, intent)
  }
}
