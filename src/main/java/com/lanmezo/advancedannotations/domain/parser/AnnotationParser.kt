/*
 * Decodes the '@' header. One character gives the sender: 'L' for local, otherwise a single hex
 * digit for a remote sender. Then '*' selects all annotations, or a run of digits gives a specific
 * id.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId

internal class AnnotationParser : InstructionParser<Pair<AnnotationSenderId, AnnotationId>>(AnnotationInstruction) {

    companion object {
        const val AnnotationInstruction = '@'
    }

    override fun parseComponent(string: String): Int {
        val senderId = when (string.substring(1, 2)) {
            "L" -> AnnotationSenderId.Local
            else -> AnnotationSenderId.Remote(string.substring(1, 2).toInt(16))
        }
        val (annotationId, annotationIdLength) = when (string[2]) {
            '*' -> AnnotationId.All to 1
            else -> {
                val annotationIdString = string.substring(2).getNextDigits()
                AnnotationId.Specific(annotationIdString.toInt()) to annotationIdString.length
            }
        }
        value = senderId to annotationId
        // Example: "@a*" consumes 3 characters. An empty digit run makes toInt throw, and
        // unSerialize then drops the message.
        return 2 + annotationIdLength
    }

}
