/* Stand-in for the Ixsafen SDK, which is not available here: a flow step, whose action tells its kind. */
package com.ixsafen.android.sdk.capture.ui.options

enum class FlowAction {
  WELCOME, CAPTURE_DOCUMENT, CAPTURE_FACE, CAPTURE_LIVENESS, ACTIVE_VIDEO_CAPTURE, PROOF_OF_ADDRESS, FINAL
}

open class FlowStep(val action: FlowAction) {
  companion object {
    @JvmField val WELCOME = FlowStep(FlowAction.WELCOME)
    @JvmField val CAPTURE_DOCUMENT = FlowStep(FlowAction.CAPTURE_DOCUMENT)
    @JvmField val PROOF_OF_ADDRESS = FlowStep(FlowAction.PROOF_OF_ADDRESS)
    @JvmField val FINAL = FlowStep(FlowAction.FINAL)
  }
}
