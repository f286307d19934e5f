/*
 * Translates annotation parameters to and from the letter-coded text carried in in-band messages.
 * Messages given to parseMessage pass through a subject and are decoded by fresh instruction
 * parsers. The results surface on annotationParameters, and messages that fail to decode are
 * dropped. Transmittable commands from the event interpreter go the other way and are serialized
 * onto messageCommands.
 */
package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AnnotationParser.Companion.AnnotationInstruction
import com.lanmezo.advancedannotations.domain.parser.ColorParser.Companion.ColorInstruction
import com.lanmezo.advancedannotations.domain.parser.DeleteParser.Companion.DeleteInstruction
import com.lanmezo.advancedannotations.domain.parser.LineParser.Companion.LineInstruction
import com.lanmezo.advancedannotations.domain.parser.PositionParser.Companion.PositionInstruction
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.filterIfPresent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

internal class AdvancedAnnotationsParserImpl(
    eventInterpreter: EventInterpreter.Out,

    private val senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter

) : AdvancedAnnotationsParser, AdvancedAnnotationsParser.In, AdvancedAnnotationsParser.Out {

    private val inBandMessages = PublishSubject.create<AdvancedAnnotationsAPI.InbandMessageAnnotation>()
    private val disposables = CompositeDisposable()

    /**
     * autoConnect(0) connects as soon as the object is built, so messages pushed before anyone
     * subscribes are still decoded. replay(1) hands the latest decoded parameters to late
     * subscribers, and the connection is kept in disposables so clear can end it.
     */
    override val annotationParameters = inBandMessages
        .map { Optional.ofNullable(unSerialize(it)) }
        .filterIfPresent()
        .replay(1)
        .autoConnect(0) { disposables.add(it) }

    /**
     * Only commands flagged transmittable become outgoing messages; the rest are filtered out
     * here.
     */
    override val messageCommands = eventInterpreter
        .annotationCommands
        .filter { it.transmittable }
        .map { AdvancedAnnotationsAPI.InbandMessageAnnotation(serialize(it.parameters)) }

    private fun serialize(parameters: AnnotationParameters) = buildString {
        // The sender number is masked to its low four bits, so sender 18 is sent as '2'.
        val senderNumber = when (val senderId = parameters.senderId) {
            AnnotationSenderId.Local -> localSenderId
            is AnnotationSenderId.Remote -> senderId.id
        }
        // One hex digit, as AnnotationParser reads it back.
        append("@${(senderNumber and 0xF).toString(16)}")

        val annotationId = when (val annotationId = parameters.annotationId) {
            AnnotationId.All -> '*'
            is AnnotationId.Specific -> annotationId.id
        }
        // Specific ids are written as decimal digits with no terminator; the next instruction
        // letter ends them when the message is read back.
        append(annotationId)

        // A delete carries only the 'D' flag, and none of the other fields are encoded.
        if (parameters.delete) {
            append(DeleteInstruction)
            return@buildString
        }

        parameters.resourceId?.let { append('N').append(it.value) }
        parameters.line?.let { append(LineInstruction).append(it.serialize()) }
        parameters.position?.let { append(PositionInstruction).append(it.serialize()) }
        // A scale of 100% and a rotation of zero are left out. Negative rotations get 360 added,
        // so -90 is sent as 270.
        parameters.scale?.takeUnless { it.isHundred }?.let { append('S').append(it.percentString) }
        parameters.rotation?.value?.takeUnless { it == 0 }?.let {
            val value = if (it < 0) 360 + it else it
            append('R').append(value)
        }
        parameters.color?.let { append(ColorInstruction).append(it.value) }
        parameters.text?.let {
            append('T').append(it.position.serialize())
            append('_').append(it.message)
        }
    }

    private fun unSerialize(inband: AdvancedAnnotationsAPI.InbandMessageAnnotation): AnnotationParameters? {
        // Messages that lack the leading '@' get one, so the annotation header is always parsed
        // first. An empty message is dropped.
        if (inband.message.isEmpty()) return null
        var string = when (inband.message[0]) {
            AnnotationInstruction -> inband.message
            else -> AnnotationInstruction + inband.message
        }
        // New parsers are made for each call, so values parsed from one message never carry into
        // the next.
        val annotationParser = AnnotationParser()
        val resourceParser = ResourceParser()
        val deleteParser = DeleteParser()
        val positionParser = PositionParser()
        val lineParser = LineParser()
        val scaleParser = ScaleParser()
        val rotationParser = RotationParser()
        val colorParser = ColorParser()
        val textParser = TextParser()
        val parsers = listOf(
            annotationParser, resourceParser, deleteParser, positionParser,
            lineParser, scaleParser, rotationParser, colorParser, textParser
        )

        try {
            // Each pass picks the parser whose delimiter matches the first character and drops
            // what that parser consumed. An unknown letter stops the loop and the rest is ignored,
            // and a repeated instruction overwrites the earlier value. For "@312P500_250", the
            // header takes "@312" and the position takes the rest.
            while (string.isNotBlank()) {
                val parser = parsers.find { string[0] == it.delimiter } ?: break
                string = parser.parse(string)
            }
        } catch (exception: java.lang.Exception) {
            // We couldn't parse some instructions. Ignore the message
            return null
        }

        val (senderId, annotationId) = annotationParser.parsedValue ?: return null
        val delete = deleteParser.parsedValue ?: false

        return AnnotationParameters(
            senderId = senderId,
            annotationId = annotationId,
            delete = delete,
            resourceId = resourceParser.parsedValue,
            position = positionParser.parsedValue,
            line = lineParser.parsedValue,
            scale = scaleParser.parsedValue,
            rotation = rotationParser.parsedValue,
            color = colorParser.parsedValue,
            text = textParser.parsedValue
        )
    }

    /**
     * The decoding in annotationParameters' map runs synchronously within this call.
     */
    override fun parseMessage(message: AdvancedAnnotationsAPI.InbandMessageAnnotation){
        inBandMessages.onNext(message)
    }

    override fun clear() {
        disposables.clear()
    }

    /**
     * Read on every serialize call rather than cached, so the getter's current value is used.
     */
    private val localSenderId
        get() = senderIdGetter.get()

}
