/*
 * Posts a check request to the token-factory endpoint and maps capture flow steps to report names.
 * create builds the JSON body by hand and sends it asynchronously through OkHttp. The outcome is
 * logged on the OkHttp callback thread and then shown as a toast posted to the main looper,
 * because toasts must be shown on the UI thread. flowStepToReportNames supplies the values that
 * end up in CreateCheckParams.reportNames.
 */
package com.ixsafen.devtools.bridge.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.ixsafen.android.sdk.capture.ui.options.FlowAction
import com.ixsafen.android.sdk.capture.ui.options.FlowStep
import java.io.IOException
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object CreateCheck {
    fun create(params: CreateCheckParams, context:Context) {
        val client = OkHttpClient()
        // JsonPrimitive's toString yields a quoted, escaped JSON string, so the list's toString
        // renders as a valid JSON array, e.g. ["document", "proof_of_address"].
        val reportNames = params.reportNames.map { name -> JsonPrimitive(name) }
        val json = """{"applicant_id":${JsonPrimitive(params.applicantId)},"report_names":$reportNames}"""

        val body = json.toRequestBody("application/json".toMediaTypeOrNull())
        val request = Request.Builder()
            .url(System.getProperty("ixsafen.tokenFactoryUrl", TOKEN_FACTORY_URL))
            .post(body)
            .addHeader("Content-Type", "application/json")
            .addHeader("x-ixsafen-client", "${params.testClient}")
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.e("devtools", "HTTP POST request failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                val msg = if (response.isSuccessful) {
                    "HTTP POST request successful. Check created with ${params.testClient} test client"
                } else {
                    "HTTP POST request failed: ${response.code}"
                }
                response.close()
                Log.d("devtools", msg)
                // The callback runs off the main thread, so the toast is posted to the main
                // looper.
                Handler(Looper.getMainLooper()).post {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                }

            }
        })
    }

    fun flowStepToReportNames (step: FlowStep): String? {
        val map = mapOf(
            FlowAction.CAPTURE_DOCUMENT to "document",
            FlowAction.CAPTURE_FACE to "facial_similarity_photo",
            FlowAction.CAPTURE_LIVENESS to "facial_similarity_video",
            FlowAction.PROOF_OF_ADDRESS to "proof_of_address",
            FlowAction.ACTIVE_VIDEO_CAPTURE to "facial_similarity_motion",
        )

        // Actions absent from the map give null, so callers building report names must drop nulls.
        return map[step.action]
    }

    private const val TOKEN_FACTORY_URL = "https://token-factory.example/capture/check"
}
