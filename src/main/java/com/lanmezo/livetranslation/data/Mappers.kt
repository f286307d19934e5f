/*
 * Turns the session's live translation use-case reference into domain LiveTranslationSettings. The
 * public toLiveTranslationSettings checks the on/off flag and, only when it is true, calls the
 * private helpers. Each helper turns one raw field (a string, nullable number or flag) into a
 * typed value, with a fallback for null or unrecognised input. The caller's role and the device
 * locale language decide which language and language mode fields are read and how the "default"
 * language tag resolves.
 */
package com.lanmezo.livetranslation.data

import android.graphics.Color
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.defaultSelectedLanguage
import com.lanmezo.session.Reference

private fun Reference.UseCase.LiveTranslation.toColors(): List<LiveTranslationSettings.Enabled.Color> {
    // A null captionColors falls back to LiveTranslationEntity.DefaultColors, and an empty list
    // stays empty. Color.parseColor throws IllegalArgumentException for a string it cannot parse,
    // and that exception propagates out of toLiveTranslationSettings.
    return (captionColors ?: LiveTranslationEntity.DefaultColors).map {
        LiveTranslationSettings.Enabled.Color(Color.parseColor(it))
    }
}

private fun Reference.UseCase.LiveTranslation.toDisplayMode(): LiveTranslationSettings.Enabled.DisplayMode {
    return when (captionDisplayMode) {
        "permanent" -> LiveTranslationSettings.Enabled.DisplayMode.Permanent
        else -> LiveTranslationSettings.Enabled.DisplayMode.Permanent
    }
}

private fun Reference.UseCase.LiveTranslation.toFontSize(): LiveTranslationSettings.Enabled.FontSize {
    // Matching is exact and case-sensitive, so null or "Large" gives Medium.
    return when (captionFontSize) {
        "small" -> LiveTranslationSettings.Enabled.FontSize.Small
        "medium" -> LiveTranslationSettings.Enabled.FontSize.Medium
        "large" -> LiveTranslationSettings.Enabled.FontSize.Large
        else -> LiveTranslationSettings.Enabled.FontSize.Medium
    }
}

private fun Reference.UseCase.LiveTranslation.toHeight(): LiveTranslationSettings.Enabled.Height {
    // A null captionHeight becomes 50.
    return LiveTranslationSettings.Enabled.Height(captionHeight ?: 50)
}

private fun Reference.UseCase.LiveTranslation.toLanguageISO6391(
    role: LiveTranslationAPI.Role,
    localeLanguage: LiveTranslationAPI.LocaleLanguage
): LiveTranslationSettings.Enabled.LanguageISO6391 {
    // Host and Guest both read guestLanguage; only Attendee reads attendeeLanguage.
    val tag = when (role) {
        LiveTranslationAPI.Role.Host -> guestLanguage
        LiveTranslationAPI.Role.Guest -> guestLanguage
        LiveTranslationAPI.Role.Attendee -> attendeeLanguage
    }
    // The literal "default" takes the device locale's language. A null tag takes
    // defaultSelectedLanguage ("en-US"). Any other string passes through unchecked, so "fr-FR"
    // stays "fr-FR" even if it is missing from defaultLanguages.
    val value = if (tag == "default") {
        localeLanguage.value
    } else {
        tag ?: defaultSelectedLanguage
    }
    return LiveTranslationSettings.Enabled.LanguageISO6391(value)
}

private fun Reference.UseCase.LiveTranslation.toLanguageMode(
    role: LiveTranslationAPI.Role
): LiveTranslationSettings.Enabled.LanguageMode {
    // Host and Guest share guestLanguageMode, the same split as toLanguageISO6391.
    val mode = when (role) {
        LiveTranslationAPI.Role.Host -> guestLanguageMode
        LiveTranslationAPI.Role.Guest -> guestLanguageMode
        LiveTranslationAPI.Role.Attendee -> attendeeLanguageMode
    }
    // Only "confirmation" selects Confirmation; null and any other string give Auto.
    return when (mode) {
        "auto" -> LiveTranslationSettings.Enabled.LanguageMode.Auto
        "confirmation" -> LiveTranslationSettings.Enabled.LanguageMode.Confirmation
        else -> LiveTranslationSettings.Enabled.LanguageMode.Auto
    }
}

fun Reference.UseCase.LiveTranslation.toLiveTranslationSettings(
    role: LiveTranslationAPI.Role,
    localeLanguage: LiveTranslationAPI.LocaleLanguage
): LiveTranslationSettings {
    // Both null and false give Disabled, so no helper runs and color strings are not parsed unless
    // live translation is explicitly true.
    return if (liveTranslation != true) {
        LiveTranslationSettings.Disabled
    } else {
        LiveTranslationSettings.Enabled(
            displayMode = toDisplayMode(),
            fontSize = toFontSize(),
            height = toHeight(),
            sentenceTimeOut = toSentenceTimeOut(),
            colors = toColors(),
            language = toLanguageISO6391(role, localeLanguage),
            languageMode = toLanguageMode(role),
            transcriptHistory = toTranscriptHistory(),
            translationAutoStartMode = toTranslationAutoStartMode()
        )
    }
}

private fun Reference.UseCase.LiveTranslation.toSentenceTimeOut(): LiveTranslationSettings.Enabled.SentenceTimeOut {
    // A null timeout becomes 5000L.
    return LiveTranslationSettings.Enabled.SentenceTimeOut(captionSentenceTimeout ?: 5000L)
}

private fun Reference.UseCase.LiveTranslation.toTranscriptHistory(): LiveTranslationSettings.Enabled.TranscriptHistory {
    // Both null and false give Disabled.
    return if (transcriptHistory == true)
        LiveTranslationSettings.Enabled.TranscriptHistory.Enabled
    else
        LiveTranslationSettings.Enabled.TranscriptHistory.Disabled
}

/**
 * A null value counts as off, like toInitialState does.
 */
private fun Reference.UseCase.LiveTranslation.toTranslationAutoStartMode(): LiveTranslationSettings.Enabled.TranslationAutoStartValue {
    return LiveTranslationSettings.Enabled.TranslationAutoStartValue(liveTranslationAutoStart ?: false)
}
