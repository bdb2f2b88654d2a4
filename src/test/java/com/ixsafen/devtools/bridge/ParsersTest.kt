package com.ixsafen.devtools.bridge

import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.IxsafenTheme
import com.ixsafen.android.sdk.capture.document.DocumentPages
import com.ixsafen.android.sdk.capture.ui.options.FlowAction
import com.ixsafen.android.sdk.capture.ui.options.stepbuilder.DocumentCaptureStep
import com.ixsafen.android.sdk.capture.ui.options.stepbuilder.DocumentType
import com.ixsafen.devtools.bridge.parsers.jsonParser
import com.ixsafen.devtools.bridge.parsers.parseClassicTestingConfig
import com.ixsafen.devtools.bridge.parsers.parseDevtoolsClassicConfig
import com.ixsafen.devtools.bridge.parsers.parseDevtoolsStudioConfig
import com.ixsafen.devtools.bridge.serializers.ClassicConfig
import com.ixsafen.devtools.bridge.serializers.StudioConfig
import com.ixsafen.devtools.bridge.serializers.TestingConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Calls the parsers directly, without starting a flow, to pin down their fallbacks and errors.
 * These cover routing between the Studio and classic starters, theme names, which document type
 * wins when several are given, face variants, page counts, and testing switches left unset. The
 * fragment of a DevtoolsHost serves as the parsers' context. classicBuilder decodes a minimal
 * ClassicConfig with jsonParser, so each test varies only its steps or its theme.
 */
@RunWith(RobolectricTestRunner::class)
class ParsersTest {

  private val fragment = DevtoolsHost().fragment

  /**
   * theme is spliced in just before "steps", so a non-empty value must end with a comma. The
   * default "" leaves out the theme key.
   */
  private fun classicBuilder(steps: String, theme: String = "") = parseDevtoolsClassicConfig(
    fragment, jsonParser.decodeFromString<ClassicConfig>("""{"token":"t",$theme"steps":[$steps]}""")
  )

  private fun classic(steps: String) = classicBuilder(steps).build()

  /**
   * single() fails unless the parser yields exactly one step for the one document step given.
   */
  private fun documentType(documentTypes: String) =
    (classic("""{"type":"document","options":{"documentTypes":$documentTypes}}""").flowSteps.single()
      as DocumentCaptureStep).documentType

  @Test
  fun routingPrefersStudioAndStartsNothingWithoutAKey() {
    val started = mutableListOf<String>()
    val start = { name: String ->
      { config: String, testing: TestingConfiguration?, bridgeUrl: String? -> started += "$name $config $testing $bridgeUrl" }
    }
    // This config has both a workflowRunId and steps, yet only the Studio starter runs, with the
    // raw text and null testing and bridge URL, since both keys are absent.
    launchFromDevtoolsConfig(start("classic"), start("studio"), """{"workflowRunId":"r","steps":[]}""")
    // A token alone, with neither steps nor workflowRunId, starts nothing and throws nothing.
    launchFromDevtoolsConfig(start("classic"), start("studio"), """{"token":"t"}""")
    assertEquals(listOf("""studio {"workflowRunId":"r","steps":[]} null null"""), started)
  }

  @Test
  fun themeNamesMatchExactlyElseAutomatic() {
    // Theme names match case-sensitively: "Dark" is not "dark", so it falls back to AUTOMATIC, as
    // do a missing theme and the Studio name "Light".
    assertEquals(IxsafenTheme.AUTOMATIC, classicBuilder("", """"theme":{"name":"Dark"},""").build().theme)
    assertEquals(IxsafenTheme.AUTOMATIC, classic("").theme)
    val studio = StudioConfig("t", "r", com.ixsafen.devtools.bridge.serializers.Theme("Light"))
    assertEquals(IxsafenTheme.AUTOMATIC, parseDevtoolsStudioConfig(studio, fragment).build().theme)
  }

  @Test
  fun documentTypesFollowTheirOrder() {
    val licence = """"driving_licence":{"country":"GBR"}"""
    val identity = """"national_identity_card":{"country":"GBR"}"""
    val permit = """"residence_permit":{"country":"GBR"}"""
    // The winner does not depend on key order. Driving licence beats passport, passport beats
    // identity card and permit, and identity card beats permit.
    assertEquals(DocumentType.DRIVING_LICENCE, documentType("""{"passport":"p",$identity,$permit,$licence}"""))
    assertEquals(DocumentType.PASSPORT, documentType("""{$permit,$identity,"passport":"p"}"""))
    assertEquals(DocumentType.NATIONAL_IDENTITY_CARD, documentType("{$permit,$identity}"))
    // A document step without options gives a plain CAPTURE_DOCUMENT step rather than a
    // DocumentCaptureStep.
    assertEquals(FlowAction.CAPTURE_DOCUMENT, classic("""{"type":"document"}""").flowSteps.single().action)
  }

  @Test
  fun unknownFaceVariantsFallBackToPhoto() {
    // An unknown requestedVariant and a missing one both give a photo step.
    val steps = classic(
      """{"type":"face","options":{"requestedVariant":"selfie"}},{"type":"face","options":{"showIntro":"true"}}"""
    ).flowSteps
    assertEquals(listOf(FlowAction.CAPTURE_FACE, FlowAction.CAPTURE_FACE), steps.map { it.action })
  }

  @Test
  fun unknownStepDocumentTypeAndCountryAreErrors() {
    assertThrows(IllegalStateException::class.java) { classic("""{"type":"selfie"}""") }
    assertThrows(IllegalStateException::class.java) { documentType("{}") }
    // XYZ is not an ISO alpha-3 code, so CountryCode.fromAlpha3 returns null. The test expects a
    // NullPointerException rather than a step without a country.
    assertThrows(NullPointerException::class.java) { documentType("""{"driving_licence":{"country":"XYZ"}}""") }
  }

  @Test
  fun genericDocumentPagesOtherThanTwoAreSingle() {
    // Pages 1, 2 and 3 give SINGLE, FRONT_AND_BACK and SINGLE. Generic documents are read even
    // from a welcome step's options.
    val documents = (1..3).joinToString(",") {
      """{"id":"g$it","title":"T","subTitle":"S","country":"FRA","pages":$it}"""
    }
    val config = classic("""{"type":"welcome","options":{"genericDocumentTypes":[$documents]}}""")
    assertEquals(
      listOf(DocumentPages.SINGLE, DocumentPages.FRONT_AND_BACK, DocumentPages.SINGLE),
      config.genericDocuments.map { it.pages }
    )
  }

  @Test
  fun absentTestingSwitchesSetNothing() {
    // An empty TestingConfiguration still makes the builder hold enterprise features, as the !!
    // below requires, but it sets none of them.
    val config: IxsafenConfig =
      classicBuilder("").apply { parseClassicTestingConfig(TestingConfiguration(), fragment) }.build()
    val features = config.enterpriseFeatures!!
    assertNull(features.cobrandingText ?: features.darkLogo ?: features.lightLogo)
    assertFalse(features.mobileSdkAnalyticsDisabled || features.ixsafenLogoHidden || config.manualLivenessCapture)
    // nfcOptions stays null, not Disabled, when DISABLE_NFC is absent.
    assertNull(config.mediaCallback ?: config.analyticsEventListener ?: config.nfcOptions)
  }
}
