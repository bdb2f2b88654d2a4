/*
 * Stand-in for the Ixsafen SDK, which is not available here: the Studio workflow, whose flow is
 * the classic client's stand-in flow, started with an IxsafenConfig that holds the WorkflowConfig.
 */
package com.ixsafen.workflow

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ixsafen.android.sdk.capture.EnterpriseFeatures
import com.ixsafen.android.sdk.capture.ExitCode
import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.IxsafenFactory
import com.ixsafen.android.sdk.capture.IxsafenTheme
import com.ixsafen.android.sdk.capture.analytics.IxsafenAnalyticsEventListener
import com.ixsafen.android.sdk.capture.config.BiometricTokenCallback
import java.util.Locale

class IxsafenWorkflow private constructor(private val context: Context) {

  fun createIntent(workflowConfig: WorkflowConfig): Intent {
    val config = IxsafenConfig.Builder().withSDKToken(workflowConfig.sdkToken).build()
    config.workflowConfig = workflowConfig
    return IxsafenFactory.create(context).client.createIntent(config)
  }

  fun handleActivityResult(resultCode: Int, intent: Intent?, resultListener: ResultListener) =
    when (resultCode) {
      Activity.RESULT_OK -> resultListener.onUserCompleted()
      Activity.RESULT_CANCELED -> resultListener.onUserExited(ExitCode.USER_LEFT_ACTIVITY)
      else -> resultListener.onException(WorkflowException("The workflow ended with result code $resultCode"))
    }

  interface ResultListener {
    fun onUserCompleted()
    fun onUserExited(exitCode: ExitCode)
    fun onException(exception: WorkflowException)
  }

  class WorkflowException(message: String) : Exception(message)

  companion object {
    fun create(context: Context) = IxsafenWorkflow(context)
  }
}

class WorkflowConfig private constructor(val sdkToken: String, val workflowRunId: String) {
  var theme: IxsafenTheme? = null; private set
  var locale: Locale? = null; private set
  var biometricTokenCallback: BiometricTokenCallback? = null; private set
  var enterpriseFeatures: EnterpriseFeatures? = null; private set
  var mediaCallback: ((ByteArray) -> Unit)? = null; private set
  var analyticsEventListener: IxsafenAnalyticsEventListener? = null; private set

  class Builder(sdkToken: String, workflowRunId: String) {
    private val config = WorkflowConfig(sdkToken, workflowRunId)

    fun withTheme(theme: IxsafenTheme) = apply { config.theme = theme }
    fun withLocale(locale: Locale) = apply { config.locale = locale }
    fun withBiometricTokenCallback(callback: BiometricTokenCallback) = apply { config.biometricTokenCallback = callback }
    fun withEnterpriseFeatures(features: EnterpriseFeatures) = apply { config.enterpriseFeatures = features }
    fun withMediaCallback(callback: (ByteArray) -> Unit) = apply { config.mediaCallback = callback }
    fun withAnalyticsEventListener(listener: IxsafenAnalyticsEventListener) = apply { config.analyticsEventListener = listener }
    fun build() = config
  }
}
