package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.TextParameters

internal class TextParser : InstructionParser<TextParameters>(TextInstruction) {

    companion object {
        const val TextInstruction = 'T'
        const val TextEnd = '|'
    }

    /**
     * Format is 'T', x, separator, y, separator, message. The message runs to a '|' (consumed with
     * it) or to the end, so "T500_250_Hello" puts "Hello" at the centre-top quarter.
     */
    override fun parseComponent(string: String): Int {
        val xString = string.substring(1).getNextDigits()
        val yString = string.substring(1 + xString.length + 1).getNextDigits()
        val messageStart = 1 + xString.length + 1 + yString.length + 1
        val message = string.substring(messageStart).getTextMessage()
        value = TextParameters(AnnotationPosition.from(xString, yString), message)
        val end = messageStart + message.length
        return if (end < string.length && string[end] == TextEnd) end + 1 else end
    }

}
