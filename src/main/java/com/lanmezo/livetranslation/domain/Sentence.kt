/*
 * Pairs a line of transcript text with the color it is shown in.
 */
package com.lanmezo.livetranslation.domain

data class Sentence (
    val text: String,
    val color: LiveTranslationSettings.Enabled.Color
)
