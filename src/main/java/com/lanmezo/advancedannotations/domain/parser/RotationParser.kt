package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation

internal class RotationParser : InstructionParser<AnnotationRotation>(RotationInstruction) {

    companion object {
        const val RotationInstruction = 'R'
    }

    /**
     * 'R' followed by the rotation in degrees, 0..359 as sent.
     */
    override fun parseComponent(string: String): Int {
        val degreesString = string.substring(1).getNextDigits()
        value = AnnotationRotation(degreesString.toInt())
        return 1 + degreesString.length
    }

}
