/*
 * Exposes the live translation feature to the rest of the app, and everything it does depends on
 * the settings it is built with. With Enabled settings it pulls one interactor from the provider.
 * Calls such as new messages, language selection and enabling are forwarded as actions on that
 * interactor's stream, while languages, visibility and readiness are read from its state stream.
 * With Disabled settings no interactor exists, so actions are dropped and reads fall back to null,
 * false or fixed defaults. Screens are built as coordinators from subcomponents of the shared
 * component.
 */
package com.lanmezo.livetranslation

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.defaultSelectedLanguage
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationSettings

import io.reactivex.rxjava3.core.Observable

import javax.inject.Provider

class LiveTranslationAPIImpl(
    interactorProvider : Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>>,
    private val settings: LiveTranslationSettings,
    private val component: LiveTranslationComponent,
) : LiveTranslationAPI {

    /**
     * Only fetched from the provider for Enabled settings, because the module's interactor factory
     * casts settings to Enabled and calling get() when Disabled would throw a ClassCastException.
     */
    private val interactor: NucleusInteractorImpl<LiveTranslationInteractor.State>? = when(settings){
        LiveTranslationSettings.Disabled -> null
        is LiveTranslationSettings.Enabled -> interactorProvider.get()
    }

    init {
        // Posts the initial language list request to the main looper rather than sending it during
        // construction, so it runs on the main thread after this object is built; with Disabled
        // settings the null interactor makes it a no-op.
        Handler(Looper.getMainLooper()).post {
            interactor?.actions?.onNext(LiveTranslationInteractor.GetLanguageList)
        }
    }

    override fun createHistoryCoordinator(
        rootView: ViewGroup,
        closeFeature: LiveTranslationAPI.CloseHistory,
    ): Coordinator<*> {
        // Built for any settings, unlike the live sentences coordinator below.
        return component.history()
             .rootView(rootView)
            .closeFeature(closeFeature)
            .build()
            .coordinator
    }

    override fun createLiveSentencesCoordinator(
        rootView: ViewGroup
    ): Coordinator<*>? {
        return when (settings){
            // No live sentences screen exists without an interactor, so callers get null and must
            // handle it.
            LiveTranslationSettings.Disabled -> null
            is LiveTranslationSettings.Enabled -> component.liveSentences()
                .rootView(rootView)
                .settings(settings)
                .build().coordinator
        }
    }

    override fun createSettingsPanelCoordinator(
        rootView: ViewGroup,
        closeFeature: LiveTranslationAPI.CloseSettings,
        openHistory: LiveTranslationAPI.OpenHistory
    ): Coordinator<*> {
        return component.settingsPanel()
            .rootView(rootView)
            .openHistory(openHistory)
            .closeFeature(closeFeature)
            .build()
            .coordinator
    }

    override fun onNewMessage(message: LiveTranslationAPI.Message, pid: LiveTranslationAPI.Pid) {
        interactor?.actions?.onNext(LiveTranslationInteractor.NewMessage(message, pid))
    }

    /**
     * blockingFirst blocks the calling thread until the state stream emits a value.
     */
    override val languages: List<Language>?
        get() = interactor?.state?.blockingFirst()?.languages

    override val selectedLanguage: Language?
        get() = interactor?.state?.blockingFirst()?.displaySettings?.language

    override val defaultLanguage : String = defaultSelectedLanguage

    /**
     * With no interactor this emits a single false and completes, instead of never emitting.
     */
    override val visible: Observable<Boolean>
        get() = interactor?.state?.map { state -> state.displaySettings.show } ?: Observable.just(false)

    override val enabled: Boolean
        get() = settings is LiveTranslationSettings.Enabled

    override val autoTranslate: LiveTranslationSettings.Enabled.TranslationAutoStartValue
        get() = when (settings) {
            // Disabled maps to an auto-start value of false, so callers always get a non-null
            // value.
            LiveTranslationSettings.Disabled -> LiveTranslationSettings.Enabled.TranslationAutoStartValue(false)
            is LiveTranslationSettings.Enabled -> settings.translationAutoStartMode
        }

    /**
     * Ready means the state's language list is non-empty; an empty list or a missing interactor
     * reads as false.
     */
    override fun isReady() : Observable<Boolean> = interactor?.state?.map { it.languages.isNotEmpty() } ?: Observable.just(false)

    override fun selectLanguage(language: Language) {
        interactor?.actions?.onNext(LiveTranslationInteractor.SelectLanguage(language))
    }

    override fun clear() {
        interactor?.clear()
    }

    override fun enableLiveTranslation(isEnabled: Boolean) {
        interactor?.actions?.onNext(LiveTranslationInteractor.Enable(isEnabled))
    }

    override val initialSelectedLanguage: LiveTranslationSettings.Enabled.LanguageISO6391?
        get() = (settings as? LiveTranslationSettings.Enabled)?.language

    /**
     * The is check smart casts settings to Enabled so languageMode can be read, and Disabled never
     * asks for confirmation.
     */
    override val shouldConfirmLanguage: Boolean
        get() = settings is LiveTranslationSettings.Enabled &&
                settings.languageMode == LiveTranslationSettings.Enabled.LanguageMode.Confirmation

}
