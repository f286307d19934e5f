/*
 * Converts a parsed startup response into the domain Reference. toReference reads data.attributes
 * once and hands that same Attributes object to private builders for the use case, provider and
 * customization. toUseCase in turn calls the survey, buttons, consent, live translation,
 * proposition template and analytics builders. The builders share no state beyond the Attributes
 * they read, so their call order does not matter. Here, absent optional fields become defaults or
 * nulls, and analytics failures are logged and dropped instead of failing the mapping.
 */
package com.lanmezo.session.datasource.reference.v3.startup

import com.lanmezo.httpclient.AuthorizationToken
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.utils.Utils
import com.lanmezo.session.Reference
import com.lanmezo.session.datasource.reference.v3.CustomizationName
import com.lanmezo.session.datasource.reference.v3.SurveyMode
import com.lanmezo.session.datasource.reference.v3.toButton
import com.lanmezo.session.datasource.reference.v3.toCallDistribution
import com.lanmezo.session.datasource.reference.v3.toCameraSide
import com.lanmezo.session.datasource.reference.v3.toUserRole
import com.lanmezo.session.datasource.reference.v3.toVideoProfile
import java.net.URL

/**
 * Map an api entity into domain entity
 */
fun ReferenceStartupResponseEntity.toReference(): Reference {
    return this.data.attributes.run {
        // acdMask and acdValue are parsed as hexadecimal, so "ff" becomes 255. A null stays null,
        // but a non-hex string throws NumberFormatException out of toReference.
        Reference(
            reference,
            toUseCase(),
            toProvider(),
            acdProductId,
            acdLocationId,
            acdLanguageId,
            toCustomization(),
            acdMask?.toLong(16),
            acdValue?.toLong(16),
            AuthorizationToken(authorizationToken),
            authorizationHash,
            takeUhdPicture
        )
    }
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toAnalytics(): Reference.UseCase.Analytics? {
    // Any exception is logged and turns into null, so a missing analytics setup does not stop the
    // rest of the Reference from being built. This includes a string the URL constructor rejects
    // and a null token hitting the !! assertion.
    return try {
        Reference.UseCase.Analytics(URL(analyticsUploadUrl), analyticsUploadToken!!)
    } catch (exception: Exception) {
        Logger.w(exception, "Unable to retrieve analytics data")
        null
    }
}

/**
 * When barButtons is null the result stays null rather than a list with only the hangup button.
 * Roles mapping to [A] become [A, HangupCall], and a list that already has HangupCall is left
 * unchanged.
 */
private fun ReferenceStartupResponseEntity.Data.Attributes.toButtons(): List<Reference.Button>? {
    // The hangup button is always appended when missing
    return barButtons?.map { it.role.toButton() }?.toMutableList()?.apply {
        if (Reference.Button.HangupCall !in this) {
            add(Reference.Button.HangupCall)
        }
    }
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toConsent(): Reference.UseCase.Consent {
    return Reference.UseCase.Consent(
        consentId,
        consentTitle,
        consentDescription,
        consentAcceptLabel,
        consentDeclineLabel,
        consentEulaLabel,
        consentEulaLink
    )
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toCustomization(): Reference.Customization {
    // If several entries share a name, associate keeps the last one. A null customizations list
    // gives an empty map, so every lookup below returns null.
    val list: Map<CustomizationName?, String?> = customizations?.associate { it.name to it.value } ?: mapOf()
    // Missing flags become false through toBool, while the AcdExternal entry is passed on as the
    // raw string or null.
    return Reference.Customization(
        (list[CustomizationName.AcdExternal]),
        (list[CustomizationName.PluginShareOverlayDisabled]).toBool(),
        (list[CustomizationName.RtccLocalUdpDisabled]).toBool(),
        (list[CustomizationName.RtccUsapTurnDisabled]).toBool(),
        (list[CustomizationName.SslPlugin]).toBool(),
    )
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toLiveTranslation(): Reference.UseCase.LiveTranslation {
    // Only the sentence timeout is converted, widened to Long; every other field is passed through
    // as received.
    return Reference.UseCase.LiveTranslation(
        liveTranslationEnabled,
        liveTranslationCaptionDisplayMode,
        liveTranslationCaptionFontSize,
        liveTranslationCaptionHeight,
        liveTranslationCaptionSentenceTimeout?.toLong(),
        liveTranslationCaptionColors,
        liveTranslationLanguageValue,
        liveTranslationLanguageValue,
        liveTranslationLanguageMode,
        liveTranslationLanguageMode,
        liveTranslationTranscript,
        liveTranslationAutoStart,
    )
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toPropositionTemplate(): Reference.UseCase.PropositionTemplate {
    return Reference.UseCase.PropositionTemplate(
        noteOnPictureTitle,
        noteOnPictureAcceptLabel,
        noteOnPictureSignature
    )
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toProvider(): Reference.Provider {
    // The provider kind is fixed to "rtcc", and the dead party value defaults to 60 when absent.
    // The hap value is computed by Utils.extractHap from rtccEnv and rtccHap.
    return Reference.Provider(
        rtccAppId,
        "rtcc",
        Utils.extractHap(
            rtccEnv,
            rtccHap
        ),
        chatTranscript,
        rtccDeadParty ?: 60,
        annotationsUrl,
        rtccJwtAuth
    )
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toSurvey(): Reference.UseCase.Survey? {
    // A null mode falls to the else branch and yields no survey at all.
    return when (surveyMode) {
        SurveyMode.Manual -> {
            // Manual mode sets immediate to false and adds the survey title and link label.
            Reference.UseCase.Survey(
                immediate = false,
                title = surveyTitle,
                button = surveyLinkLabel,
                raw = surveyUrl,
            )
        }

        SurveyMode.Auto -> {
            // Auto mode sets immediate to true and passes only the URL, leaving the other fields
            // to the constructor defaults.
            Reference.UseCase.Survey(
                immediate = true,
                raw = surveyUrl
            )
        }

        else -> {
            null
        }
    }
}

private fun ReferenceStartupResponseEntity.Data.Attributes.toUseCase(): Reference.UseCase {
    // Nullable booleans are settled by comparison. startupCamera, startupPointer and
    // cameraWhileShareOut are true only when the field is true. startupMicro is inverted, so null
    // or false gives true. consentRequired?.not() == true holds only when the field is false, so a
    // null gives false. The annotations flag is true whenever annotationsUrl is present. Missing
    // timeouts default to 10 and -1.
    return Reference.UseCase(
        useCaseId,
        userRole.toUserRole(),
        callDistribution.toCallDistribution(),
        useCaseName,
        startupCameraSide.toCameraSide(),
        startupCamera == true,
        startupVideoProfile.toVideoProfile(),
        startupPointer == true,
        startupMicro != true,
        cameraWhileShareOut == true,
        toSurvey(),
        toButtons(),
        barAlwaysVisible ?: false,
        chatNotificationDisplayTimeout ?: 10,
        chatQuickBar ?: false,
        startupCameraUsb ?: false,
        toPropositionTemplate(),
        ocrCollimatorRatio?.toDouble(),
        ocrSafeArea?.toDouble(),
        toConsent(),
        annotationsUrl != null,
        toLiveTranslation(),
        caseReportId,
        reference,
        displayNameMode,
        rtccDisplayName,
        consentRequired?.not() == true,
        toAnalytics(),
        rtccMpi,
        acdRequestTimeout ?: -1
    )
}

private fun String?.toBool(): Boolean {
    // A case-insensitive "true" or the exact string "1" counts as true. Null or anything else,
    // such as "yes" or "0", gives false.
    return this?.lowercase() == "true" || this == "1"
}
