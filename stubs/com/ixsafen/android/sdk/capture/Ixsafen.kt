/*
 * Stand-in for the Ixsafen SDK, which is not available here: the classic capture client, its config
 * and builders. The capture flow itself (camera, upload) is CaptureActivity, which ends at once.
 */
package com.ixsafen.android.sdk.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import com.ixsafen.android.sdk.capture.analytics.IxsafenAnalyticsEventListener
import com.ixsafen.android.sdk.capture.document.GenericDocument
import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.android.sdk.capture.model.NFCOptions
import com.ixsafen.android.sdk.capture.ui.options.FlowStep
import com.ixsafen.android.sdk.capture.upload.Captures
import com.ixsafen.api.client.token.sdk.SDKToken
import com.ixsafen.workflow.WorkflowConfig
import java.util.Locale

/** The extra under which the flow's Intent, and so its result, carries the config. */
const val IXSAFEN_CONFIG_EXTRA = "ixsafen_config"

enum class ExitCode { USER_LEFT_ACTIVITY }

enum class IxsafenTheme { LIGHT, DARK, AUTOMATIC }

interface Ixsafen {
  fun createIntent(ixsafenConfig: IxsafenConfig): Intent

  fun handleActivityResult(resultCode: Int, intent: Intent?, callback: IxsafenResultListener)

  interface IxsafenResultListener {
    fun userCompleted(captures: Captures)
    fun userExited(exitCode: ExitCode)
    fun onError(exception: IxsafenException)
  }
}

class IxsafenFactory private constructor(val client: Ixsafen) {
  companion object {
    fun create(context: Context) = IxsafenFactory(object : Ixsafen {
      override fun createIntent(ixsafenConfig: IxsafenConfig): Intent =
        Intent(context, CaptureActivity::class.java).putExtra(IXSAFEN_CONFIG_EXTRA, ixsafenConfig)

      override fun handleActivityResult(resultCode: Int, intent: Intent?, callback: Ixsafen.IxsafenResultListener) =
        when (resultCode) {
          Activity.RESULT_OK -> callback.userCompleted(Captures())
          Activity.RESULT_CANCELED -> callback.userExited(ExitCode.USER_LEFT_ACTIVITY)
          else -> callback.onError(IxsafenException("The capture flow ended with result code $resultCode"))
        }
    })
  }
}

/**
 * The stand-in flow runs in this process, so a config travels in its Intent by reference and is
 * never written to a Parcel.
 */
class IxsafenConfig internal constructor() : Parcelable {
  var token: SDKToken? = null; internal set
  var flowSteps: List<FlowStep> = emptyList(); internal set
  var genericDocuments: List<GenericDocument> = emptyList(); internal set
  var theme: IxsafenTheme? = null; internal set
  var locale: Locale? = null; internal set
  var enterpriseFeatures: EnterpriseFeatures? = null; internal set
  var mediaCallback: ((ByteArray) -> Unit)? = null; internal set
  var analyticsEventListener: IxsafenAnalyticsEventListener? = null; internal set
  var nfcOptions: NFCOptions? = null; internal set
  var manualLivenessCapture = false; internal set
  /** Set when a Studio workflow started the flow. */
  var workflowConfig: WorkflowConfig? = null; internal set

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) =
    throw UnsupportedOperationException("The stand-in config stays in this process")

  class Builder internal constructor() {
    private val config = IxsafenConfig()

    fun withSDKToken(token: String) = apply { config.token = SDKToken(token) }
    fun withCustomFlow(flowSteps: Array<FlowStep?>) = apply { config.flowSteps = flowSteps.filterNotNull() }
    fun withGenericDocuments(documents: List<GenericDocument>) = apply { config.genericDocuments = documents }
    fun withTheme(theme: IxsafenTheme) = apply { config.theme = theme }
    fun withLocale(locale: Locale) = apply { config.locale = locale }
    fun withEnterpriseFeatures(features: EnterpriseFeatures) = apply { config.enterpriseFeatures = features }
    fun withMediaCallback(callback: (ByteArray) -> Unit) = apply { config.mediaCallback = callback }
    fun withAnalyticsEventListener(listener: IxsafenAnalyticsEventListener) = apply { config.analyticsEventListener = listener }
    fun withNFC(nfcOptions: NFCOptions) = apply { config.nfcOptions = nfcOptions }
    fun withManualLivenessCapture(enabled: Boolean) = apply { config.manualLivenessCapture = enabled }
    fun build() = config
  }

  companion object {
    fun builder(context: Context) = Builder()
  }
}

class EnterpriseFeatures private constructor() {
  var cobrandingText: String? = null; private set
  var darkLogo: Int? = null; private set
  var lightLogo: Int? = null; private set
  var mobileSdkAnalyticsDisabled = false; private set
  var ixsafenLogoHidden = false; private set

  class Builder internal constructor() {
    private val features = EnterpriseFeatures()

    fun withCobrandingText(text: String) = apply { features.cobrandingText = text }
    fun withCobrandingLogo(darkLogo: Int, lightLogo: Int) = apply {
      features.darkLogo = darkLogo
      features.lightLogo = lightLogo
    }
    fun disableMobileSdkAnalytics() = apply { features.mobileSdkAnalyticsDisabled = true }
    fun withHideIxsafenLogo(hidden: Boolean) = apply { features.ixsafenLogoHidden = hidden }
    fun build() = features
  }

  companion object {
    fun builder() = Builder()
  }
}

/** The capture flow's stand-in: it ends at once with RESULT_OK and hands back the extras it got. */
class CaptureActivity : Activity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setResult(RESULT_OK, Intent().putExtras(intent))
    finish()
  }
}
