/*
 * Mirrors the live translation history into history state and turns `Hide` into a close request.
 * The superclass receives the parent state stream mapped to history state. The init block relays
 * each parent state as an `UpdateState` action, and the reducer copies that action's sentences
 * into the state.
 */
package com.lanmezo.livetranslation.history

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.libraries.rx.relay
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.Sentence

import io.reactivex.rxjava3.kotlin.addTo

internal class HistoryInteractorImpl(coordinator: HistoryCoordinator,
                                     featureInteractor: NucleusInteractor<LiveTranslationInteractor.State>) : NucleusInteractorImpl<HistoryInteractor.State>(
        featureInteractor.state.map { HistoryInteractor.State(it.history) }
), HistoryInteractor {
    data class UpdateState(val sentences: List<Sentence>) : Action

    override val reducerConfigurator: NucleusReducerBuilder<HistoryInteractor.State>.() -> Unit = {
        changesState(UpdateState::class) { copy(sentences = it.sentences) }
        executesSimpleCommand(HistoryInteractor.Hide::class) { coordinator.close() }
    }

    init {
        // Each parent emission becomes an `UpdateState` action fed into `actions`. The
        // subscription is kept in `disposables`.
        featureInteractor.state.map { UpdateState(it.history) }.relay(actions).addTo(disposables)
    }
}
