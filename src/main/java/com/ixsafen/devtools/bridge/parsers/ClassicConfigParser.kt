/*
 * Turns a decoded Classic devtools configuration into an Ixsafen SDK config builder.
 * parseDevtoolsClassicConfig maps each step definition to an SDK flow step, gathers generic
 * document types from every step's options, and picks the theme and locale. The private helpers
 * translate step types, face variants, document types and three-letter country codes. Unknown step
 * or document types throw IllegalStateException through error, and an unknown country code fails
 * the non-null assertion.
 */
@file:JvmName("ClassicConfigParser")

package com.ixsafen.devtools.bridge.parsers

import androidx.fragment.app.Fragment
import com.ixsafen.android.sdk.capture.IxsafenConfig
import com.ixsafen.android.sdk.capture.IxsafenTheme
import com.ixsafen.android.sdk.capture.document.DocumentPages
import com.ixsafen.android.sdk.capture.ui.camera.face.stepbuilder.FaceCaptureStepBuilder
import com.ixsafen.android.sdk.capture.ui.options.FlowStep
import com.ixsafen.android.sdk.capture.ui.options.stepbuilder.DocumentCaptureStepBuilder
import com.ixsafen.android.sdk.capture.utils.CountryCode
import com.ixsafen.devtools.bridge.serializers.ClassicConfig
import com.ixsafen.devtools.bridge.serializers.DocumentTypes
import com.ixsafen.devtools.bridge.serializers.GenericDocument
import com.ixsafen.devtools.bridge.serializers.Options
import com.ixsafen.devtools.bridge.serializers.StepDefinition
import java.util.Locale

fun parseDevtoolsClassicConfig(fragment: Fragment, devtoolsClassicConfig: ClassicConfig): IxsafenConfig.Builder {
    // Flow steps keep the order of the devtools steps. parseDevtoolsSteps never returns null, so
    // the nullable array type only matches the SDK signature.
    val flowStepList: Array<FlowStep?> = devtoolsClassicConfig.steps.map { parseDevtoolsSteps(it) }.toTypedArray()
    // Generic documents are collected from every step, not just document steps, in step order.
    // Steps without options contribute nothing.
    val genericDocumentList: List<com.ixsafen.android.sdk.capture.document.GenericDocument> = devtoolsClassicConfig.steps
        .flatMap { step -> step.options?.genericDocumentTypes.orEmpty() }
        .map { genericDocument -> parseGenericDocument(genericDocument) }
    // Only the exact names light and dark are recognised. A missing theme or any other name falls
    // back to AUTOMATIC.
    val theme: IxsafenTheme = when (devtoolsClassicConfig.theme?.name) {
        "light" -> {
            IxsafenTheme.LIGHT
        }
        "dark" -> {
            IxsafenTheme.DARK
        }
        else -> {
            IxsafenTheme.AUTOMATIC
        }
    }
    // The raw string becomes the Locale's language, e.g. "fr".
    val language: Locale? = devtoolsClassicConfig.language?.let { Locale(it) }

    return IxsafenConfig.builder(fragment.requireContext())
        .withSDKToken(devtoolsClassicConfig.token)
        .withCustomFlow(flowStepList)
        .withGenericDocuments(genericDocumentList)
        .withTheme(theme)
        .apply { language?.let { withLocale(it) } }
}

private fun parseDevtoolsSteps(devtoolsStep: StepDefinition): FlowStep {
    return when (devtoolsStep.type) {
        "welcome" -> FlowStep.WELCOME
        "document" -> {
            devtoolsStep.options?.documentTypes.parseDocumentTypes()
        }
        "face" -> {
            devtoolsStep.options.parseFaceOptions()
        }
        "poa" -> FlowStep.PROOF_OF_ADDRESS
        "complete" -> FlowStep.FINAL
        else -> {
            error("Step mapper not implemented")
        }
    }
}

private fun Options?.parseFaceOptions(): FlowStep {
    return when (this?.requestedVariant) {
        // With no options or no requested variant the step is photo capture. Unrecognised variants
        // below also fall back to photo.
        null -> FaceCaptureStepBuilder.forPhoto().build()
        "motion" -> {
            val motionBuilder = FaceCaptureStepBuilder.forMotion()
            this.recordMotionAudio?.let { motionBuilder.withAudio(it) }
            motionBuilder.build()
        }
        "video" -> {
            val videoBuilder = FaceCaptureStepBuilder.forVideo()
            // These option values are strings converted with toBoolean, which is true only for
            // "true" ignoring case, so any other text disables the feature.
            this.showIntro?.let { videoBuilder.withIntro(it.toBoolean()) }
            this.showVideoConfirmation?.let { videoBuilder.withConfirmationVideoPreview(it.toBoolean()) }
            videoBuilder.build()
        }
        else -> FaceCaptureStepBuilder.forPhoto().build()
    }
}

private fun DocumentTypes?.parseDocumentTypes(): FlowStep {
    // Checks run in a fixed order, so when several types are set, driving licence wins, then
    // passport, national identity card and residence permit.
    return when {
        this == null -> FlowStep.CAPTURE_DOCUMENT
        this.drivingLicence != null -> {
            DocumentCaptureStepBuilder.forDrivingLicence()
                .withCountry(this.drivingLicence.country.getCountryCode())
                .build()
        }
        this.passport != null -> DocumentCaptureStepBuilder.forPassport().build()
        this.nationalIdentityCard != null -> {
            DocumentCaptureStepBuilder.forNationalIdentity()
                .withCountry(this.nationalIdentityCard.country.getCountryCode())
                .build()
        }
        this.residencePermit != null -> {
            DocumentCaptureStepBuilder.forResidencePermit()
                .withCountry(this.residencePermit.country.getCountryCode())
                .build()
        }
        else -> {
            error("The following document type is not implemented: $this")
        }
    }
}

private fun parseGenericDocument(devtoolsGenericDocument: GenericDocument) = com.ixsafen.android.sdk.capture.document.GenericDocument(
    devtoolsGenericDocument.country.getCountryCode(),
    devtoolsGenericDocument.title,
    devtoolsGenericDocument.subTitle,
    when (devtoolsGenericDocument.pages) {
        1 -> DocumentPages.SINGLE
        2 -> DocumentPages.FRONT_AND_BACK
        else -> DocumentPages.SINGLE
    },
)

/**
 * Expects a three-letter country code such as GBR. A null lookup result throws
 * NullPointerException through !!.
 */
private fun String.getCountryCode() = CountryCode.fromAlpha3(this)!!
