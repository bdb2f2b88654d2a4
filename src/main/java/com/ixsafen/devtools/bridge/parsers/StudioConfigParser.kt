/*
 * Turns a StudioConfig into a WorkflowConfig.Builder. The theme name picks a theme, and an
 * optional language becomes a Locale. When the flag is set, it also attaches a biometric token
 * callback that shows toasts and returns a fixed token. The builder comes back unbuilt, so callers
 * can add more settings.
 */
package com.ixsafen.devtools.bridge.parsers

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ixsafen.android.sdk.capture.IxsafenTheme
import com.ixsafen.android.sdk.capture.config.BiometricTokenCallback
import com.ixsafen.devtools.bridge.serializers.StudioConfig
import com.ixsafen.workflow.WorkflowConfig
import java.util.Locale

internal fun parseDevtoolsStudioConfig(devtoolsStudioConfig: StudioConfig, fragment: Fragment) = run {
    // Matching is exact and case-sensitive, so "Dark", any other name or a null theme all give
    // AUTOMATIC.
    val ixsafenTheme = when (devtoolsStudioConfig.theme?.name) {
        "light" -> IxsafenTheme.LIGHT
        "dark" -> IxsafenTheme.DARK
        else -> IxsafenTheme.AUTOMATIC
    }
    // A null language leaves the locale unset.
    val ixsafenLocale = devtoolsStudioConfig.language?.let { Locale(it) }
    // apply returns its receiver, so run yields this builder.
    WorkflowConfig.Builder(
        sdkToken = devtoolsStudioConfig.token,
        workflowRunId = devtoolsStudioConfig.workflowRunId,
    )
        .withTheme(ixsafenTheme)
        .apply { if (ixsafenLocale != null) withLocale(ixsafenLocale) }
        .apply {
            // requireContext throws if the fragment is not attached.
            if (devtoolsStudioConfig.biometricTokenCallbackEnabled) withBiometricTokenCallback(getCustomBiometricTokenCallback(fragment.requireContext()))
        }
}

internal fun getCustomBiometricTokenCallback(context: Context) = object : BiometricTokenCallback {
    override fun onTokenRequested(
        customerUserHash: String,
        provideToken: (String) -> Unit
    ) {
        Toast.makeText(context, "EBT is requested", Toast.LENGTH_LONG).show()
        // Answers right away with the same constant token every time.
        provideToken("dummy-bio-token")
    }

    override fun onTokenGenerated(
        customerUserHash: String,
        biometricToken: String
    ) {
        Toast.makeText(context, "EBT is generated", Toast.LENGTH_LONG).show()
    }
}
