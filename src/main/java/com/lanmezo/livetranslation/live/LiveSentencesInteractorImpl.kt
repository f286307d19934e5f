/*
 * Turns the feature-wide translation state into the state of the live sentences panel. The live
 * messages and the font size are combined and wrapped in an UpdateState action, and the reducer
 * rebuilds every sentence with that font size. The container height given at construction is kept.
 */
package com.lanmezo.livetranslation.live

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.libraries.rx.relay
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.Sentence
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo

class LiveSentencesInteractorImpl(
    featureInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
    height: LiveTranslationSettings.Enabled.Height
) : NucleusInteractorImpl<LiveSentencesInteractor.State>(
    LiveSentencesInteractor.State(emptyList(), height)
),
    LiveSentencesInteractor {

    init {
        // combineLatest waits until both the message list and the font size have emitted once,
        // then emits whenever either changes, so a font size change alone restyles all sentences.
        Observables
            .combineLatest(featureInteractor.state.map { it.liveMessages }, featureInteractor.state.map { it.displaySettings.fontSize })
            .map { UpdateState(it.first, it.second) }
            .relay(actions)
            .addTo(disposables)
    }

    override val reducerConfigurator: NucleusReducerBuilder<LiveSentencesInteractor.State>.() -> Unit = {
        UpdateState::class.changesState {
            // copy keeps containerHeight and replaces the whole sentence list rather than merging
            // into it.
            copy(
                liveSentences = it.liveSentences.map { liveSentence ->
                    LiveSentencesInteractor.LiveSentence(
                        liveSentence.text,
                        liveSentence.color,
                        it.fontSize
                    )
                }
            )
        }
    }

    data class UpdateState(val liveSentences: List<Sentence>, val fontSize: LiveTranslationSettings.Enabled.FontSize) :
        Action
}
