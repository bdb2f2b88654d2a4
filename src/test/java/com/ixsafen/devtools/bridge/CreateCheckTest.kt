/*
 * Checks that a classic flow ending with RESULT_OK makes the fragment send a check request to the
 * URL in the system property ixsafen.tokenFactoryUrl, here a MockWebServer, and toast the outcome.
 * A client that is not listed sends nothing. The completion toast shows before the check's toast,
 * so awaitCheckToast keeps running the main looper until some other text appears.
 */
package com.ixsafen.devtools.bridge

import android.os.Looper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateCheckTest {

  private val server = MockWebServer()

  @Before
  fun startTokenFactory() {
    // Port 0 lets the system choose a free port, so the URL can only be built after start.
    server.start(java.net.InetAddress.getByName("127.0.0.1"), 0)
    System.setProperty("ixsafen.tokenFactoryUrl", server.url("/capture/check").toString())
  }

  @After
  fun stopTokenFactory() {
    // Cleared so that this server's URL does not reach tests that run later in the same JVM.
    System.clearProperty("ixsafen.tokenFactoryUrl")
    server.shutdown()
  }

  private fun completeClassicFlow(clientUuid: String) {
    val host = DevtoolsHost()
    host.post("""{"token":"${sdkToken(clientUuid)}","steps":[{"type":"welcome"},
      {"type":"document","options":{"documentTypes":{"passport":"any"}}},{"type":"face"},{"type":"complete"}]}""")
    // The launched CaptureActivity returns RESULT_OK, so this takes the completed path.
    host.finishFlow(host.launchedIntent()!!)
  }

  /** Runs the main looper until a toast other than the completed one shows, for five seconds at most. */
  private fun awaitCheckToast(): String? {
    val deadline = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle()
      ShadowToast.getTextOfLatestToast().takeIf { it != "Flow completed successfully" }?.let { return it }
      Thread.sleep(20)
    }
    return null
  }

  @Test
  fun completedFlowOfATestClientCreatesACheck() {
    server.enqueue(MockResponse().setResponseCode(201))
    completeClassicFlow("<capture-test-client-uuid>")

    // Waits at most five seconds. A null result then fails the test at the !! instead of hanging.
    val request = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS)!!
    assertEquals("POST", request.method)
    assertEquals("capture", request.getHeader("x-ixsafen-client"))
    // applicant-1 is the default applicant that sdkToken writes into the payload.
    assertEquals(
      """{"applicant_id":"applicant-1","report_names":["document", "facial_similarity_photo"]}""",
      request.body.readUtf8()
    )
    assertEquals("HTTP POST request successful. Check created with capture test client", awaitCheckToast())
  }

  @Test
  fun failingStatusIsToasted() {
    server.enqueue(MockResponse().setResponseCode(500))
    completeClassicFlow("<motion-test-client-uuid>")
    assertEquals("HTTP POST request failed: 500", awaitCheckToast())
  }

  @Test
  fun unlistedClientPostsNothing() {
    // No check toast is awaited here, so the toast and the request count are read as soon as the
    // flow ends.
    completeClassicFlow("unlisted-client")
    assertEquals("Flow completed successfully", ShadowToast.getTextOfLatestToast())
    assertEquals(0, server.requestCount)
  }
}
