/*
 * Hosts the Devtools web page and starts either the classic Ixsafen SDK or the Studio workflow from
 * the configuration the page posts. onViewCreated hands launchDevtools two callbacks, each of
 * which decodes the JSON into ClassicConfig or StudioConfig, applies the testing configuration,
 * builds the SDK config and launches its intent through a launcher registered at construction.
 * Results come back through ResultContract to handleClassicResult or handleStudioResult, which
 * read from the ixsafen or ixsafenWorkflow instance saved at launch, so a result is handled only
 * after the matching start call. A completed classic flow for a listed test client also creates a
 * check.
 */
package com.ixsafen.devtools.bridge

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ixsafen.android.sdk.capture.ExitCode
import com.ixsafen.android.sdk.capture.Ixsafen
import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.IxsafenFactory
import com.ixsafen.android.sdk.capture.errors.IxsafenException
import com.ixsafen.android.sdk.capture.upload.Captures
import com.ixsafen.api.client.token.sdk.SDKToken
import com.ixsafen.devtools.bridge.databinding.DevtoolsSetupFragmentBinding
import com.ixsafen.devtools.bridge.network.CreateCheck
import com.ixsafen.devtools.bridge.network.CreateCheckParams
import com.ixsafen.devtools.bridge.parsers.jsonParser
import com.ixsafen.devtools.bridge.parsers.parseClassicTestingConfig
import com.ixsafen.devtools.bridge.parsers.parseDevtoolsClassicConfig
import com.ixsafen.devtools.bridge.parsers.parseDevtoolsStudioConfig
import com.ixsafen.devtools.bridge.parsers.parseStudioTestingConfig
import com.ixsafen.devtools.bridge.serializers.ClassicConfig
import com.ixsafen.devtools.bridge.serializers.StudioConfig
import com.ixsafen.devtools.bridge.serializers.TestingConfiguration
import com.ixsafen.workflow.IxsafenWorkflow
import com.ixsafen.workflow.WorkflowConfig
import kotlinx.serialization.decodeFromString

class DevtoolsSetupFragment : Fragment(R.layout.devtools_setup_fragment) {

  private var _binding: DevtoolsSetupFragmentBinding? = null
  /**
   * Valid only between onViewCreated and onDestroyView; reading it outside that window throws on
   * the null assertion.
   */
  private val binding get() = _binding!!

  /**
   * Keys are client UUIDs, values the name passed to CreateCheckParams; a token whose clientUuid
   * is not a key never gets a check.
   */
  private val testClients = mapOf(
    Pair("<capture-test-client-uuid>", "capture"),
    Pair("<motion-test-client-uuid>", "motion")
  )

  /**
   * Set by startClassic or startStudio and read by the result handlers; while null, the safe calls
   * there make result handling do nothing.
   */
  private var ixsafen: Ixsafen? = null
  private var ixsafenWorkflow: IxsafenWorkflow? = null

  /**
   * Registration happens during field initialisation because it must precede the fragment's
   * creation; the result is consumed inside ResultContract's callback, so the launcher's own
   * callback is empty.
   */
  private val ixsafenStudioLauncher = registerForActivityResult(
    ResultContract { resultCode, intent -> handleStudioResult(resultCode, intent) }
  ) {}

  private val ixsafenClassicLauncher = registerForActivityResult(
    ResultContract { resultCode, intent -> handleClassicResult(resultCode, intent) }
  ) {}

  /**
   * Lazy so requireContext runs only once the fragment is attached; the same builder is reused, so
   * each error overwrites the previous title and message.
   */
  private val infoDialogBuilder: AlertDialog.Builder by lazy {
    AlertDialog.Builder(requireContext())
      .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog?.dismiss() }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    _binding = DevtoolsSetupFragmentBinding.bind(view)
    val webView = binding.webView
    launchDevtools(
      { devtoolsConfig, testingConfiguration, customBridgeUrl ->
        startClassic(
          createClassicConfig(devtoolsConfig, testingConfiguration), customBridgeUrl
        )
      },
      { devtoolsConfig, testingConfiguration, customBridgeUrl ->
        startStudio(createStudioConfig(devtoolsConfig, testingConfiguration), customBridgeUrl)
      },
      webView
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the binding so the fragment holds no view references after the view is destroyed.
    _binding = null
  }

  /**
   * Acts only on RESULT_OK and reads the configuration back from the "ixsafen_config" extra of the
   * result intent.
   */
  private fun createCheck(resultCode: Int, intent: Intent?) {
    if (resultCode == Activity.RESULT_OK) {
      val ixsafenConfig = intent?.getParcelableExtra<IxsafenConfig>("ixsafen_config")
      // Expects that extra to carry a config with an SDKToken; a missing config or a different
      // token type throws at this cast.
      val token = (ixsafenConfig?.token as SDKToken);
      // A non-null workflowConfig marks a Studio run, which never gets a check here.
      if (isStudioIntegration(ixsafenConfig)) {
        return
      } else if (isTestClient(token)) {
        Log.d("devtools", "Creating check for classic integration...");
        val applicantID = token.applicantUuid
        val flowSteps = ixsafenConfig.flowSteps
        // Non-null here because isTestClient already confirmed the key, e.g.
        // "<motion-test-client-uuid>" maps to "motion".
        val testClient = getTestClient(token);
        Log.i("devtools", "Ixsafen Sdk flowSteps: $flowSteps")
        Log.i("devtools", "Ixsafen Sdk applicantUUID: $applicantID")
        // Flow steps with no report name are dropped, so three steps of which one maps to null
        // give two report names.
        val reportNames = flowSteps.mapNotNull{CreateCheck.flowStepToReportNames(it)}
        val params = CreateCheckParams(applicantID, reportNames, testClient)
        CreateCheck.create(params, requireContext())
      }
    }
  }

  private fun isTestClient(token: SDKToken): Boolean {
    return token.clientUuid in testClients
  }

  private fun getTestClient(token: SDKToken): String? {
    return testClients[token.clientUuid]
  }

  private fun isStudioIntegration(ixsafenConfig: IxsafenConfig) : Boolean {
    return ixsafenConfig.workflowConfig != null
  }

  /**
   * Build Workflow Config using the parsed Devtools configuration
   * and the provided testing configuration.
   */
  private fun createStudioConfig(
    devtoolsConfig: String,
    testingConfiguration: TestingConfiguration?
  ): WorkflowConfig {
    // Malformed or mismatched JSON throws from decodeFromString and propagates out to whoever
    // invoked the callback.
    val studioConfig = jsonParser.decodeFromString<StudioConfig>(devtoolsConfig)
    Log.d("devtools", "$studioConfig")
    val workflowConfigBuilder = parseDevtoolsStudioConfig(studioConfig, this)
    // Testing options are applied to the same builder after the Devtools config, and build runs
    // only once both are in.
    workflowConfigBuilder.parseStudioTestingConfig(testingConfiguration, this)
    return workflowConfigBuilder.build()
  }

  /**
   * Build Ixsafen Config using the parsed Devtools configuration
   * and the provided testing configuration.
   */
  private fun createClassicConfig(
    devtoolsConfig: String,
    testingConfiguration: TestingConfiguration?
  ): IxsafenConfig {
    val classicConfig = jsonParser.decodeFromString<ClassicConfig>(devtoolsConfig)
    Log.d("devtools", "$classicConfig")
    val ixsafenConfigBuilder = parseDevtoolsClassicConfig(this, classicConfig)
    ixsafenConfigBuilder.parseClassicTestingConfig(testingConfiguration, this)
    return ixsafenConfigBuilder.build()
  }

  private fun startStudio(config: WorkflowConfig, customBridgeUrl: String?) {
    // A fresh instance per launch, kept so handleStudioResult reads the result with the instance
    // that produced it.
    ixsafenWorkflow = IxsafenWorkflow.create(requireContext())
    ixsafenStudioLauncher.launch(
      ixsafenWorkflow?.createIntent(config)
        ?.putExtra("ixsafen_bridge_url", customBridgeUrl)
    )
  }

  private fun startClassic(config: IxsafenConfig, customBridgeUrl: String?) {
    // Same as startStudio: the client is stored so handleClassicResult uses it for the result.
    ixsafen = IxsafenFactory.create(requireContext()).client
    ixsafenClassicLauncher.launch(
      ixsafen?.createIntent(config)
        ?.putExtra("ixsafen_bridge_url", customBridgeUrl)
    )
  }

  private fun handleClassicResult(resultCode: Int, intent: Intent?) {
    ixsafen?.handleActivityResult(resultCode, intent, object : Ixsafen.IxsafenResultListener {
      override fun userCompleted(captures: Captures) {
        toast("Flow completed successfully")
        // Check creation runs only on completion and receives the same result code and intent the
        // SDK reported.
        createCheck(resultCode, intent);
      }

      override fun userExited(exitCode: ExitCode) {
        toast("The user exited the flow: ${exitCode.name}")
      }

      override fun onError(exception: IxsafenException) {
        infoDialogBuilder.setTitle("SDK Error")
        infoDialogBuilder.setMessage(exception.message)
        infoDialogBuilder.show()
      }
    })
  }

  private fun handleStudioResult(resultCode: Int, intent: Intent?) {
    ixsafenWorkflow?.handleActivityResult(resultCode, intent, object : IxsafenWorkflow.ResultListener {
      override fun onUserCompleted() {
        toast("Flow completed successfully")
      }

      override fun onUserExited(exitCode: ExitCode) {
        toast("The user exited the flow: ${exitCode.name}")
      }

      override fun onException(exception: IxsafenWorkflow.WorkflowException) {
        infoDialogBuilder.setTitle("SDK Error")
        infoDialogBuilder.setMessage(exception.message)
        infoDialogBuilder.show()
      }
    })
  }

  private fun toast(message: String) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

  companion object {
    // Returns a new fragment; all setup happens later in onViewCreated.
    fun createInstance() = DevtoolsSetupFragment()
  }
}
