package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale

internal class ScaleParser : InstructionParser<AnnotationScale>(ScaleInstruction) {

    companion object {
        const val ScaleInstruction = 'S'
    }

    /**
     * 'S' followed by the scale in percent, so "S150" is one and a half times the size.
     */
    override fun parseComponent(string: String): Int {
        val percentString = string.substring(1).getNextDigits()
        value = AnnotationScale(percentString.toInt())
        return 1 + percentString.length
    }

}
