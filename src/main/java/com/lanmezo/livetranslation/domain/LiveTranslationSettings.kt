package com.lanmezo.livetranslation.domain

/**
 * Either translation is off entirely, or every display setting is present in Enabled; there is no
 * partial state.
 */
sealed class LiveTranslationSettings {
    object Disabled : LiveTranslationSettings()

    data class Enabled(
        val displayMode: DisplayMode,
        val fontSize: FontSize,
        val height: Height,
        val sentenceTimeOut: SentenceTimeOut,
        val colors: List<Color>,
        val language: LanguageISO6391,
        val languageMode: LanguageMode,
        val transcriptHistory: TranscriptHistory,
        val translationAutoStartMode: TranslationAutoStartValue
    ) : LiveTranslationSettings(){
        /**
         * Each size carries its point value; these match the private constants in the companion
         * object, so change both together.
         */
        enum class FontSize(val value: Int) {
            Small(12),
            Medium(18),
            Large(24)
        }

        enum class DisplayMode {
            Permanent
        }

        enum class LanguageMode {
            Auto,
            Confirmation
        }

        /**
         * The code keeps the raw string as given and does not check that it is a two-letter code.
         */
        data class LanguageISO6391(val value: String)

        data class Height(val value: Int)

        enum class TranscriptHistory {
            Enabled,
            Disabled
        }

        data class Color(val value: Int)

        /**
         * Time out, in milliseconds, after which a displayed sentence is dropped
         */
        data class SentenceTimeOut(val value: Long)

        /**
         * Boolean value to indicate if the translation session should start immediately or not
         */
        data class TranslationAutoStartValue(val isAutoTranslateActive: Boolean?)
    }

    companion object {
        // Font sizes matching the FontSize values
        private const val SMALL = 12
        private const val MEDIUM = 18
        private const val LARGE = 24
    }
}
