/*
 * Wraps a sentence and its timeout as a Command whose execution yields one timed-out action for
 * that sentence.
 */
package com.lanmezo.livetranslation.domain

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command

import io.reactivex.rxjava3.core.Single

import java.util.concurrent.TimeUnit

class TimeOutSentence(
    val sentence: Sentence,
    val sentenceTimeOut: LiveTranslationSettings.Enabled.SentenceTimeOut
) : Command {
    /**
     * The timer waits the timeout in milliseconds, emits once, and the value is mapped into the
     * action.
     */
    override fun execute(): Single<Action> =
        Single.timer(sentenceTimeOut.value, TimeUnit.MILLISECONDS)
            .map<Action> {
                LiveTranslationInteractor.SentenceTimedOut(sentence)
            }
}
