/*
 * Dagger subcomponent for a live translation reference. Its builder binds the use case settings,
 * user role, locale language and languages URL. Its module passes these, plus the parent's
 * NetworkConnector, to a separate LiveTranslation component and keeps the resulting API once per
 * ReferenceComponent.
 */
package com.lanmezo.universal

import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.livetranslation.DaggerLiveTranslationComponent
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.session.Reference

import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

@Subcomponent(modules = [ReferenceComponent.Module::class])
@ReferenceScope
interface ReferenceComponent {

    /**
     * All four values are required. The generated builder throws IllegalStateException from
     * build() if any of them is missing.
     */
    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun useCaseSettings(useCaseSettings: Reference.UseCase.LiveTranslation): Builder
        @BindsInstance
        fun userRole(userRole: LiveTranslationAPI.Role): Builder
        @BindsInstance
        fun localeLanguage(localeLanguage: LiveTranslationAPI.LocaleLanguage): Builder
        @BindsInstance
        fun liveTranslationUrl(url: LiveTranslationAPI.LiveTranslationLanguagesUrl): Builder
        fun build(): ReferenceComponent
    }

    @dagger.Module
    class Module {

        @Provides
        @ReferenceScope
        fun provideLiveTranslationApi(
            useCaseSettings: Reference.UseCase.LiveTranslation,
            userRole: LiveTranslationAPI.Role,
            localeLanguage: LiveTranslationAPI.LocaleLanguage,
            liveTranslationUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl,
            networkConnector: NetworkConnector
        ): LiveTranslationAPI {
            // Only the liveTranslationAPI leaves the inner component. The reference scope then
            // caches it, so later requests reuse this same object.
            return DaggerLiveTranslationComponent.builder()
                    .useCaseSettings(useCaseSettings)
                    .userRole(userRole)
                    .localLanguage(localeLanguage)
                    .liveTranslationUrl(liveTranslationUrl)
                    .networkConnector(networkConnector)
                    .build()
                    .liveTranslationAPI
        }
    }

    /**
     * Lets holders of the component fetch the scoped API directly.
     */
    fun getLiveTranslationAPI() : LiveTranslationAPI
}
