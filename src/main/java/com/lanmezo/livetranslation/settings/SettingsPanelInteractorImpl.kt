/*
 * Presents the live-translation display settings as the settings panel's state and turns the
 * panel's user actions into calls on collaborators. The base class receives a stream mapped from
 * the feature interactor's state. The init block pushes an UpdateState action derived from that
 * same state into the actions relay, and the reducer copies its fields. Panel commands do not
 * change state themselves; they delegate to the coordinator, StartStopTranslation or
 * TextSizeSelector, and any resulting setting change returns through the feature state.
 */
package com.lanmezo.livetranslation.settings

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.relay
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.StartStopTranslation
import com.lanmezo.livetranslation.domain.TextSizeSelector
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.addTo

class SettingsPanelInteractorImpl(
    featureInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
    coordinator: SettingsPanelCoordinator,
    private val startStopTranslation: StartStopTranslation,
    private val textSizeSelector: TextSizeSelector
) : NucleusInteractorImpl<SettingsPanelInteractor.State>(
    featureInteractor.state.map {
        /**
         * The State constructor is positional, so the argument order must stay fontSize, show,
         * language, transcriptHistory.
         */
        SettingsPanelInteractor.State(
            it.displaySettings.fontSize,
            it.displaySettings.show,
            it.displaySettings.language,
            it.displaySettings.transcriptHistory
        )
    }
),
    SettingsPanelInteractor {

    // Language is nullable and RxJava 3 streams cannot emit null, so it is wrapped in Optional for
    // the combine and unwrapped with orNull before it reaches UpdateState. combineLatest emits
    // nothing until all four mapped streams have emitted once.
    init {
        // Keeps this panel's state in sync with the feature's display settings.
        Observable.combineLatest(
            featureInteractor.state.map { it.displaySettings.fontSize },
            featureInteractor.state.map { it.displaySettings.show },
            featureInteractor.state.map { Optional.ofNullable(it.displaySettings.language) },
            featureInteractor.state.map { it.displaySettings.transcriptHistory },
            { fontSize, show, language, transcriptHistory ->
                UpdateState(
                    fontSize,
                    show,
                    language.orNull(),
                    transcriptHistory
                )
            }).relay(actions)
            .addTo(disposables)
    }

    // The UpdateState reducer copies fontSize, show, language and transcriptHistory.
    override val reducerConfigurator: NucleusReducerBuilder<SettingsPanelInteractor.State>.() -> Unit = {
        changesState<UpdateState> { update ->
            copy(
                fontSize = update.fontSize,
                show = update.show,
                selectedLanguage = update.language,
                transcriptHistory = update.transcriptHistory
            )
        }
        executesSimpleCommand<SettingsPanelInteractor.Close> {
            coordinator.close()
        }

        executesSimpleCommand<SettingsPanelInteractor.Show> {
            // Show starts translation instead of setting a flag, and the new show value arrives
            // later through the feature state.
            startStopTranslation.start()
        }

        executesSimpleCommand<SettingsPanelInteractor.Hide> {
            startStopTranslation.stop()
        }
        executesSimpleCommand<SettingsPanelInteractor.SmallSizeSelected> {
            // Size selections change no local state; the chosen font size flows back through
            // featureInteractor.state.
            textSizeSelector.selectSmallSize()
        }
        executesSimpleCommand<SettingsPanelInteractor.MediumSizeSelected> {
            textSizeSelector.selectMediumSize()
        }
        executesSimpleCommand<SettingsPanelInteractor.LargeSizeSelected> {
            textSizeSelector.selectLargeSize()
        }
        executesSimpleCommand<SettingsPanelInteractor.ShowHistory> {
            coordinator.openTranscript()
        }
    }

    // The language field is nullable because the reducer copies it into selectedLanguage.
    data class UpdateState(
        val fontSize: LiveTranslationSettings.Enabled.FontSize,
        val show: Boolean,
        val language: Language?,
        val transcriptHistory: LiveTranslationSettings.Enabled.TranscriptHistory
    ) : Action
}
