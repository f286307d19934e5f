/*
 * Wires the live translation feature with Dagger. A scoped component takes the user role, use-case
 * settings, network connector, locale language and languages URL as bound instances, and builds
 * the settings, repository, network API, interactor and public API from them. Every provision is
 * scoped, so each component holds one of each. The API receives the component itself so it can
 * build the history, live sentences and settings panel subcomponents. The interactor is reached
 * lazily through a Provider, which keeps it from being created when settings are Disabled.
 */
package com.lanmezo.livetranslation

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.livetranslation.data.API
import com.lanmezo.livetranslation.data.LiveTranslationRepositoryImpl
import com.lanmezo.livetranslation.data.toLiveTranslationSettings
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationInteractorImpl
import com.lanmezo.livetranslation.domain.LiveTranslationRepository
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.history.HistoryComponent
import com.lanmezo.livetranslation.live.LiveSentencesComponent
import com.lanmezo.livetranslation.settings.SettingsPanelComponent
import com.lanmezo.session.Reference

import dagger.BindsInstance
import dagger.Component
import dagger.Provides

import javax.inject.Provider

@LiveTranslationScope
@Component(modules = [LiveTranslationComponent.Module::class])
interface LiveTranslationComponent {

    fun history(): HistoryComponent.Builder

    fun liveSentences(): LiveSentencesComponent.Builder

    fun settingsPanel(): SettingsPanelComponent.Builder

    /**
     * This is the entry point callers use, created once per component because its provision is
     * scoped.
     */
    val liveTranslationAPI : LiveTranslationAPI

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun userRole(role: LiveTranslationAPI.Role): Builder

        @BindsInstance
        fun useCaseSettings(useCaseSettings: Reference.UseCase.LiveTranslation): Builder

        @BindsInstance
        fun networkConnector(networkConnector: NetworkConnector): Builder

        @BindsInstance
        fun localLanguage(localeLanguage: LiveTranslationAPI.LocaleLanguage): Builder

        @BindsInstance
        fun liveTranslationUrl(liveTranslationUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl): Builder

        fun build(): LiveTranslationComponent
    }

    @dagger.Module
    class Module {

        /**
         * Takes a Provider rather than the interactor itself, so the interactor is created only if
         * the API asks for it, which it does only for Enabled settings.
         */
        @LiveTranslationScope
        @Provides
        fun provideAPI(
            interactorProvider : Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>>,
            settings: LiveTranslationSettings,
            component: LiveTranslationComponent,
        ): LiveTranslationAPI {

            return LiveTranslationAPIImpl(interactorProvider, settings, component)
        }

        @LiveTranslationScope
        @Provides
        fun provideInteractorImpl(
            settings: LiveTranslationSettings,
            repository: LiveTranslationRepository
        ): NucleusInteractorImpl<LiveTranslationInteractor.State> {
            // The unchecked cast throws ClassCastException for Disabled settings, so this must
            // only be requested when settings are Enabled.
            return LiveTranslationInteractorImpl(settings as LiveTranslationSettings.Enabled, repository)
        }

        @LiveTranslationScope
        @Provides
        fun provideNetworkApi(networkConnector: NetworkConnector): API {
            return networkConnector.create(API::class.java)
        }

        @LiveTranslationScope
        @Provides
        fun provideRepository(networkApi: API, liveTranslationUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl): LiveTranslationRepository =
            LiveTranslationRepositoryImpl(networkApi, liveTranslationUrl)

        /**
         * Derives, once per component, the settings every other provision reads from the use-case
         * settings, role and locale language.
         */
        @LiveTranslationScope
        @Provides
        fun provideSettings(
            useCaseSettings: Reference.UseCase.LiveTranslation,
            role: LiveTranslationAPI.Role,
            localeLanguage: LiveTranslationAPI.LocaleLanguage
        ): LiveTranslationSettings {
            return useCaseSettings.toLiveTranslationSettings(role, localeLanguage)
        }

        @LiveTranslationScope
        @Provides
        fun provideInteractor(interactor: NucleusInteractorImpl<LiveTranslationInteractor.State>): NucleusInteractor<LiveTranslationInteractor.State>
        {
            return interactor
        }

    }



}
