/*
 * Drives a live-translation overlay's state through a Nucleus reducer: public methods and outside
 * callers push actions onto `actions`, and the reducer block maps each action type to a new state,
 * a follow-up command, or both. Each incoming message becomes a coloured sentence in both the
 * history and the live list, with a `TimeOutSentence` command whose later `SentenceTimedOut`
 * action removes it from the live list only. Language lists are requested through a
 * `FetchLanguages` command and stored by the success or failure action.
 */
package com.lanmezo.livetranslation.domain

import android.graphics.Color
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.Enable
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.NewMessage
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.SelectLanguage
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.SentenceTimedOut

/**
 * The starting state comes from `settings.toInitialState()`, so the display settings first seen by
 * the reducer are whatever those settings give.
 */
class LiveTranslationInteractorImpl(
        settings: LiveTranslationSettings.Enabled,
        repository: LiveTranslationRepository
)
    : NucleusInteractorImpl<LiveTranslationInteractor.State>(settings.toInitialState()), LiveTranslationInteractor {

    override val reducerConfigurator: (NucleusReducerBuilder<LiveTranslationInteractor.State>.() -> Unit) =
            {
                changesBoth<NewMessage> {
                    val sentence = createSentence(it.message, it.pid, settings.colors)
                    val newLiveMessages = liveMessages.toMutableList()
                    newLiveMessages.add(sentence)
                    val newHistory = history.toMutableList()
                    newHistory.add(sentence)
                    // `history` keeps every sentence for good, while `liveMessages` holds it only
                    // until its timeout, which uses `settings.sentenceTimeOut`.
                    copy(history = newHistory, liveMessages = newLiveMessages) to TimeOutSentence(sentence, settings.sentenceTimeOut)
                }

                changesState<SetFontSize> {
                    copy(displaySettings = displaySettings.copy(fontSize = it.fontSize))
                }

                changesState<SelectLanguage> {
                    copy(displaySettings = displaySettings.copy(language = it.language))
                }

                changesState<SentenceTimedOut> {
                    val newLiveMessages = liveMessages.toMutableList()
                    // `remove` drops only the first element equal to the sentence; if none
                    // matches, the live list stays as it was.
                    newLiveMessages.remove(it.sentence)
                    copy(liveMessages = newLiveMessages)
                }

                changesState<Show> {
                    copy(displaySettings = displaySettings.copy(show = true))
                }

                changesState<Enable> {
                    // Unlike `Show` and `Hide`, which force the flag, `Enable` copies `isEnable`
                    // into `show`.
                    copy(displaySettings = displaySettings.copy(show = it.isEnable))
                }

                changesState<Hide> {
                    copy(displaySettings = displaySettings.copy(show = false))
                }

                changesCommand<LiveTranslationInteractor.GetLanguageList> {
                    FetchLanguages(repository)
                }

                changesState<FetchLanguagesSuccess> {
                    copy(languages = it.languages)
                }

                changesState<FetchLanguagesFailure> {
                    // The throwable is not used; any failure puts `defaultLanguages` in place of
                    // the current list.
                    copy(languages = defaultLanguages)
                }
            }

    /**
     * The three size methods only queue `SetFontSize`; `fontSize` in the state changes once the
     * reducer handles the action.
     */
    override fun selectSmallSize() {
        actions.onNext(SetFontSize(LiveTranslationSettings.Enabled.FontSize.Small))
    }

    override fun selectMediumSize() {
        actions.onNext(SetFontSize(LiveTranslationSettings.Enabled.FontSize.Medium))
    }

    override fun selectLargeSize() {
        actions.onNext(SetFontSize(LiveTranslationSettings.Enabled.FontSize.Large))
    }

    override fun start() {
        actions.onNext(Show)
    }

    override fun stop() {
        actions.onNext(Hide)
    }

    private fun createSentence(
            message: LiveTranslationAPI.Message,
            pid: LiveTranslationAPI.Pid,
            colors: List<LiveTranslationSettings.Enabled.Color>
    ): Sentence {
        // Falls back to yellow when no colors are configured; otherwise each speaker gets a color by pid
        val color = if (colors.isEmpty()) {
            LiveTranslationSettings.Enabled.Color(Color.parseColor("#FFFF00"))
        } else {
            // With three colors, pid 7 gives 7 rem 3 = 1, so `colors[1]`; pids 1, 4 and 7 share a
            // color.
            colors[pid.value.rem(colors.size)]
        }
        return Sentence(message.value, color)
    }

    /**
     * These actions are defined here for this reducer alongside the ones declared on
     * `LiveTranslationInteractor`.
     */
    object Show : Action
    object Hide : Action
    data class FetchLanguagesSuccess(val languages: List<Language>) : Action
    data class FetchLanguagesFailure(val throwable: Throwable) : Action
    data class SetFontSize(val fontSize: LiveTranslationSettings.Enabled.FontSize) : Action

}
