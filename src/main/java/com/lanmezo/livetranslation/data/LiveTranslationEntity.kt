/*
 * Gson model of live-translation caption and language settings; every field is nullable, so a key
 * absent from the JSON leaves that field null, and the companion holds default constants.
 */
package com.lanmezo.livetranslation.data

import com.google.gson.annotations.SerializedName

internal data class LiveTranslationEntity (
    @SerializedName(value = "live_translation")
    val liveTranslation : Int?,
    @SerializedName(value = "caption_display_mode")
    val captionDisplayMode : String?,
    @SerializedName(value = "caption_font_size")
    val captionFontSize : String?,
    @SerializedName(value = "caption_height")
    val captionHeight : Int?,
    @SerializedName(value = "caption_sentence_timeout")
    val captionSentenceTimeout : Long?,
    @SerializedName(value = "caption_colors")
    val captionColors : List<String>?,
    @SerializedName(value = "attendee_language")
    val attendeeLanguage : String?,
    @SerializedName(value = "guest_language")
    val guestLanguage : String?,
    @SerializedName(value = "attendee_language_mode")
    val attendeeLanguageMode : String?,
    @SerializedName(value = "guest_language_mode")
    val guestLanguageMode : String?,
    @SerializedName(value = "transcript_history")
    val transcriptHistory : Int?
) {
    companion object {
        /**
         * Four #RRGGBB hex colour strings, the same element type as captionColors.
         */
        val DefaultColors : List<String> = listOf("#FFFF00", "#00FFFF", "#FF00FF", "#FFFFFF")
        /**
         * Typed Long like captionSentenceTimeout, so it can replace a null there without
         * conversion.
         */
        const val DefaultSentenceTimeOut : Long = 5000
        /**
         * An Int like captionHeight, usable when that field is null.
         */
        const val DefaultCaptionHeight: Int = 50
    }
}
