/*
 * Uses the same layout as the line instruction, but after 'P'. Minus signs count as digits, so
 * "P-10_40" yields "-10" and "40" and consumes 1+3+1+2=7 characters.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition

internal class PositionParser : InstructionParser<AnnotationPosition>(PositionInstruction) {

    companion object {
        const val PositionInstruction = 'P'
    }

    override fun parseComponent(string: String): Int {
        val xString = string.substring(1).getNextDigits()
        val yString = string.substring(1 + xString.length + 1).getNextDigits()
        value = AnnotationPosition.from(xString, yString)
        return 1 + xString.length + 1 + yString.length
    }

}
