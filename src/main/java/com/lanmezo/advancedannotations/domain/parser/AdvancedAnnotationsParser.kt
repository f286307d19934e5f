/*
 * Contract for the annotation parser: In takes inbound in-band messages, Out exposes decoded
 * annotation parameters and outgoing serialized commands, and clear is the teardown hook.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import io.reactivex.rxjava3.core.Observable

internal interface AdvancedAnnotationsParser {

    fun clear()

    interface In {

        fun parseMessage(message: AdvancedAnnotationsAPI.InbandMessageAnnotation)

    }

    interface Out {

        val annotationParameters: Observable<AnnotationParameters>
        val messageCommands: Observable<AdvancedAnnotationsAPI.InbandMessageAnnotation>

    }

}
