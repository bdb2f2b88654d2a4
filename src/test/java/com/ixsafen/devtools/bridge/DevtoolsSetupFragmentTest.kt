/*
 * Drives DevtoolsSetupFragment through DevtoolsHost the way the Devtools page would. Each test
 * posts a JSON config to the _devtools interface, reads the IxsafenConfig out of the Intent the
 * fragment starts, and feeds the flow's result back to check the toast or dialog that follows.
 * classicConfig carries a steps list and studioConfig a workflowRunId, which selects the Studio
 * launch. Both use the token of a client that is not listed, as in CreateCheckTest's test that
 * expects no request.
 */
package com.ixsafen.devtools.bridge

import android.app.Activity
import com.ixsafen.android.sdk.capture.CaptureActivity
import com.ixsafen.android.sdk.capture.IxsafenTheme
import com.ixsafen.android.sdk.capture.analytics.IxsafenAnalyticsEvent
import com.ixsafen.android.sdk.capture.document.DocumentPages
import com.ixsafen.android.sdk.capture.document.GenericDocument
import com.ixsafen.android.sdk.capture.model.NFCOptions
import com.ixsafen.android.sdk.capture.ui.camera.face.stepbuilder.FaceCaptureStep
import com.ixsafen.android.sdk.capture.ui.options.stepbuilder.DocumentCaptureStep
import com.ixsafen.android.sdk.capture.utils.CountryCode
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DevtoolsSetupFragmentTest {

  private val token = sdkToken("unlisted-client")

  /**
   * Holds each step type and each document and face variant once. Its testingConfiguration turns
   * on every switch, so one launch shows where each of them ends up.
   */
  private val classicConfig = """{"token":"$token","language":"fr","theme":{"name":"dark"},"steps":[
    {"type":"welcome"},
    {"type":"document","options":{"documentTypes":{"driving_licence":{"country":"GBR"}},
      "genericDocumentTypes":[{"id":"g1","title":"Work permit","subTitle":"Front","country":"FRA","pages":2}]}},
    {"type":"document","options":{"documentTypes":{"passport":"any"}}},
    {"type":"document","options":{"documentTypes":{"national_identity_card":{"country":"ESP"}}}},
    {"type":"document","options":{"documentTypes":{"residence_permit":{"country":"DEU"}}}},
    {"type":"face"},
    {"type":"face","options":{"requestedVariant":"video","showIntro":"true","showVideoConfirmation":"true"}},
    {"type":"face","options":{"requestedVariant":"motion","recordMotionAudio":true}},
    {"type":"poa"},{"type":"complete"}],
    "testingConfiguration":{"DISABLE_NFC":"true","ENABLE_USER_ANALYTICS_CALLBACK_EVENTS":"true",
      "ENABLE_MANUAL_LIVENESS_CAPTURE":"true","DISABLE_MOBILE_SDK_ANALYTICS":"true","ENABLE_MEDIA_CALLBACKS":"true",
      "ENABLE_HIDE_IXSAFEN_LOGO":"true","ENABLE_LOGO_COBRAND":"true","ENABLE_COBRANDING_NAME":"Acme",
      "BRIDGE_URL":"https://bridge.example"}}"""

  /**
   * No steps here. In ParsersTest the workflowRunId alone is enough to route a config to the
   * Studio starter.
   */
  private val studioConfig = """{"token":"$token","workflowRunId":"run-1","theme":{"name":"light"},"language":"de",
    "biometricTokenCallbackEnabled":true,"testingConfiguration":{"ENABLE_MEDIA_CALLBACKS":"true",
    "ENABLE_USER_ANALYTICS_CALLBACK_EVENTS":"true","ENABLE_COBRANDING_NAME":"Acme","BRIDGE_URL":"https://bridge.example"}}"""

  @Test
  fun hostsTheDevtoolsPage() {
    val webView = DevtoolsHost().webView
    assertTrue(webView.settings.javaScriptEnabled)
    assertTrue(webView.settings.domStorageEnabled)
    assertNotNull(shadowOf(webView).getJavascriptInterface("_devtools"))
    // The page is loaded with mode=webview in its query.
    assertEquals("https://sdk.devtools.example/run?mode=webview", shadowOf(webView).lastLoadedUrl)
  }

  @Test
  fun startsTheClassicFlowWithWhatThePageAsked() {
    val host = DevtoolsHost()
    host.post(classicConfig)
    val intent = host.launchedIntent()!!
    assertEquals(CaptureActivity::class.java.name, intent.component!!.className)
    // BRIDGE_URL from testingConfiguration travels as its own Intent extra, not inside the
    // IxsafenConfig.
    assertEquals("https://bridge.example", intent.getStringExtra("ixsafen_bridge_url"))

    val config = intent.ixsafenConfig()
    assertEquals(token, config.token!!.token)
    // Turns each step into a string: the document type and the country's alpha-3 code, or the face
    // action and its three flags, or else just the action name.
    val steps = config.flowSteps.map { step ->
      when (step) {
        is DocumentCaptureStep -> "${step.documentType}:${step.country?.alpha3}"
        is FaceCaptureStep -> "${step.action}:${step.showIntro}:${step.showConfirmationVideoPreview}:${step.recordAudio}"
        else -> step.action.name
      }
    }
    // Traced: passport "any" sets no country, giving PASSPORT:null. A face step without options is
    // a photo step with every flag false. Video with showIntro and showVideoConfirmation given as
    // the string "true" gives true:true. Motion with recordMotionAudio true sets only audio. The
    // poa and complete steps map to PROOF_OF_ADDRESS and FINAL.
    assertEquals(
      listOf(
        "WELCOME", "DRIVING_LICENCE:GBR", "PASSPORT:null", "NATIONAL_IDENTITY_CARD:ESP", "RESIDENCE_PERMIT:DEU",
        "CAPTURE_FACE:false:false:false", "CAPTURE_LIVENESS:true:true:false", "ACTIVE_VIDEO_CAPTURE:false:false:true",
        "PROOF_OF_ADDRESS", "FINAL"
      ),
      steps
    )
    // "pages":2 becomes FRONT_AND_BACK. The id g1 is not kept, because GenericDocument has no
    // field for it.
    assertEquals(
      listOf(GenericDocument(CountryCode("FRA"), "Work permit", "Front", DocumentPages.FRONT_AND_BACK)),
      config.genericDocuments
    )
    assertEquals(IxsafenTheme.DARK, config.theme)
    assertEquals(Locale("fr"), config.locale)

    // ENABLE_COBRANDING_NAME gives the text, and ENABLE_LOGO_COBRAND gives the dark and light
    // cobrand drawables.
    val features = config.enterpriseFeatures!!
    assertEquals("Acme", features.cobrandingText)
    assertEquals(R.drawable.ixsafen_cobrand_logo_dark, features.darkLogo)
    assertEquals(R.drawable.ixsafen_cobrand_logo, features.lightLogo)
    assertTrue(features.mobileSdkAnalyticsDisabled && features.ixsafenLogoHidden)
    assertNotNull(config.mediaCallback)
    assertNotNull(config.analyticsEventListener)
    // DISABLE_NFC gives NFCOptions.Disabled, and ENABLE_MANUAL_LIVENESS_CAPTURE turns manual
    // liveness on.
    assertEquals(NFCOptions.Disabled, config.nfcOptions)
    assertTrue(config.manualLivenessCapture)
  }

  @Test
  fun startsTheStudioFlowWithWhatThePageAsked() {
    val host = DevtoolsHost()
    host.post(studioConfig)
    val intent = host.launchedIntent()!!
    assertEquals("https://bridge.example", intent.getStringExtra("ixsafen_bridge_url"))

    // For Studio, the settings sit on the WorkflowConfig that IxsafenWorkflow attaches to the
    // IxsafenConfig, not on the IxsafenConfig's own fields.
    val workflow = intent.ixsafenConfig().workflowConfig!!
    assertEquals(token, workflow.sdkToken)
    assertEquals("run-1", workflow.workflowRunId)
    assertEquals(IxsafenTheme.LIGHT, workflow.theme)
    assertEquals(Locale("de"), workflow.locale)
    // biometricTokenCallbackEnabled true is what hands a callback to the workflow.
    assertNotNull(workflow.biometricTokenCallback)
    assertEquals("Acme", workflow.enterpriseFeatures!!.cobrandingText)
    assertNotNull(workflow.mediaCallback)
    assertNotNull(workflow.analyticsEventListener)
  }

  /**
   * The error text comes from the stub IxsafenFactory for the classic flow and from
   * IxsafenWorkflow for Studio. The 1 is RESULT_FIRST_USER.
   */
  @Test
  fun showsEachClassicOutcome() = showsEachOutcome(classicConfig, "The capture flow ended with result code 1")

  @Test
  fun showsEachStudioOutcome() = showsEachOutcome(studioConfig, "The workflow ended with result code 1")

  /**
   * One host is reused: each post starts a new flow, and its result is fed back with the code
   * given, overriding the RESULT_OK the flow set itself.
   */
  private fun showsEachOutcome(devtoolsConfig: String, errorMessage: String) {
    val host = DevtoolsHost()
    host.post(devtoolsConfig)
    host.finishFlow(host.launchedIntent()!!)
    assertEquals("Flow completed successfully", ShadowToast.getTextOfLatestToast())

    host.post(devtoolsConfig)
    host.finishFlow(host.launchedIntent()!!, Activity.RESULT_CANCELED)
    // RESULT_CANCELED maps to the exit code USER_LEFT_ACTIVITY, which the toast names.
    assertEquals("The user exited the flow: USER_LEFT_ACTIVITY", ShadowToast.getTextOfLatestToast())

    host.post(devtoolsConfig)
    // Any code other than OK or CANCELED takes the error branch, which shows an alert dialog
    // instead of a toast.
    host.finishFlow(host.launchedIntent()!!, Activity.RESULT_FIRST_USER)
    val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
    assertEquals("SDK Error", dialog.title)
    assertEquals(errorMessage, dialog.message)
  }

  @Test
  fun callbacksHandedToTheSdkToastAndAnswer() {
    val host = DevtoolsHost()
    host.post(studioConfig)
    val workflow = host.launchedIntent()!!.ixsafenConfig().workflowConfig!!

    var provided: String? = null
    // provided is checked straight after the call, so the callback must answer at once with its
    // fixed token.
    workflow.biometricTokenCallback!!.onTokenRequested("user-hash") { provided = it }
    assertEquals("EBT is requested", ShadowToast.getTextOfLatestToast())
    assertEquals("dummy-bio-token", provided)
    workflow.biometricTokenCallback!!.onTokenGenerated("user-hash", "bio-token")
    assertEquals("EBT is generated", ShadowToast.getTextOfLatestToast())

    // The expected text is the type, a newline, then the properties as "key: value" joined by ",
    // ". mapOf keeps insertion order, so step comes before n.
    workflow.analyticsEventListener!!.onEvent(IxsafenAnalyticsEvent("SCREEN", mapOf("step" to "welcome", "n" to "1")))
    assertEquals("SCREEN\nstep: welcome, n: 1", ShadowToast.getTextOfLatestToast())
  }
}
