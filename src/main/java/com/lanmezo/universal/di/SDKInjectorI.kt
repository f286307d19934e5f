/*
 * Declares the contract the SDK uses to build, cache and tear down its call and live translation
 * subcomponents, and to fill dependencies into its AR, overlay, view and scenario-step classes. A
 * companion keeps one process-wide instance: create must run first, and injector then returns that
 * instance until create is called again.
 */
package com.lanmezo.universal.di

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.session.Reference
import com.lanmezo.universal.CallComponent
import com.lanmezo.universal.ReferenceComponent
import com.lanmezo.universal.ar.UniversalAr
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep
import com.lanmezo.universal.scenario.steps.FetchReferenceStep

interface SDKInjectorI {

    /**
     * Null until createCallComponent runs, and null again after destroyCallComponent.
     */
    val callComponent: CallComponent?
    fun createCallComponent(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter,
                            senderColor: AdvancedAnnotationsAPI.InitialSenderColor,
                            annotationSender: AdvancedAnnotationsAPI.MessageSender,
                            stateHandler: AdvancedAnnotationsAPI.StateHandler,
                            settingsUrl: String?,
                            sessionConfig: Config): CallComponent
    fun destroyCallComponent()


    // Live Translation
    val referenceComponent: ReferenceComponent?
    fun createReferenceComponent(useCaseSettings: Reference.UseCase.LiveTranslation ,
                                 role: LiveTranslationAPI.Role,
                                 localeLanguage: LiveTranslationAPI.LocaleLanguage,
                                 baseUrlEnvironment: String): ReferenceComponent
    fun destroyReferenceComponent()

    // SDK Injections
    fun inject(universalAr: UniversalAr)
    fun inject(screenCastOverlay: ScreenCastOverlay)
    fun inject(myScreenshareConsumerView: MyScreenshareConsumerView)
    fun inject(agentUsecaseStep: AgentUsecaseStep)
    fun inject(fetchReferenceStep: FetchReferenceStep)

    // Companion
    companion object {
        // Reading injector before create has run throws UninitializedPropertyAccessException,
        // because this lateinit field is still unset.
        private lateinit var internalInjector: SDKInjectorI

        // Each call builds a fresh SDKInjectorImpl and replaces the stored one, so any
        // subcomponents the old one cached are dropped.
        fun create(sdkComponent: SdkComponent): SDKInjectorI {
            internalInjector = SDKInjectorImpl(sdkComponent)
            return internalInjector
        }

        val injector: SDKInjectorI
            get() = internalInjector

    }

}
