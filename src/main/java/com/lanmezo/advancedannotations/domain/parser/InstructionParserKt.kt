/*
 * String helpers for the instruction parsers: a run of digits and minus signs forms a number, '|'
 * ends a text message, and positions are written in thousandths.
 */
@file:JvmName("InstructionParserKt")

package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import kotlin.math.roundToInt

fun String.getNextDigits() : String {
    forEachIndexed { index, char ->
        if (!char.isDigit() && char != '-') return substring(0, index)
    }

    return this
}

fun String.getTextMessage() : String {
    forEachIndexed { index, char ->
        if (char == '|') return substring(0, index)
    }

    return this
}

/**
 * Example: (0.5, 0.1234) becomes "500_123".
 */
fun AnnotationPosition.serialize(): String {
    return "${(x * 1000f).roundToInt()}_${(y * 1000f).roundToInt()}"
}
