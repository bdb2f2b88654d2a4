/* Stand-in for the Ixsafen SDK, which is not available here: face steps as photo, video or motion with their options. */
package com.ixsafen.android.sdk.capture.ui.camera.face.stepbuilder

import com.ixsafen.android.sdk.capture.ui.options.FlowAction
import com.ixsafen.android.sdk.capture.ui.options.FlowStep

class FaceCaptureStep(
  action: FlowAction,
  val showIntro: Boolean,
  val showConfirmationVideoPreview: Boolean,
  val recordAudio: Boolean,
) : FlowStep(action)

class FaceCaptureStepBuilder private constructor(private val action: FlowAction) {
  private var showIntro = false
  private var showConfirmationVideoPreview = false
  private var recordAudio = false

  fun withIntro(show: Boolean) = apply { showIntro = show }
  fun withConfirmationVideoPreview(show: Boolean) = apply { showConfirmationVideoPreview = show }
  fun withAudio(record: Boolean) = apply { recordAudio = record }
  fun build() = FaceCaptureStep(action, showIntro, showConfirmationVideoPreview, recordAudio)

  companion object {
    fun forPhoto() = FaceCaptureStepBuilder(FlowAction.CAPTURE_FACE)
    fun forVideo() = FaceCaptureStepBuilder(FlowAction.CAPTURE_LIVENESS)
    fun forMotion() = FaceCaptureStepBuilder(FlowAction.ACTIVE_VIDEO_CAPTURE)
  }
}
