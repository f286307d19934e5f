/*
 * Reads 'C' followed by exactly six characters as the color and consumes seven; a shorter
 * remainder makes substring throw.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor

internal class ColorParser : InstructionParser<AnnotationColor>(ColorInstruction) {

    companion object {
        const val ColorInstruction = 'C'
    }

    override fun parseComponent(string: String): Int {
        val value = string.substring(1, 7)
        this.value = AnnotationColor(value)
        return 1 + value.length
    }

}
