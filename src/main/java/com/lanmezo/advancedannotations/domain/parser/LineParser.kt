/*
 * Reads 'L', the x digits, any one separator character, then the y digits. For example, "L500_250"
 * consumes eight characters, and AnnotationPosition.from builds the stored position from the two
 * strings.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition

internal class LineParser : InstructionParser<AnnotationPosition>(LineInstruction) {

    companion object {
        const val LineInstruction = 'L'
    }

    override fun parseComponent(string: String): Int {
        val xString = string.substring(1).getNextDigits()
        val yString = string.substring(1 + xString.length + 1).getNextDigits()
        value = AnnotationPosition.from(xString, yString)
        return 1 + xString.length + 1 + yString.length
    }

}
