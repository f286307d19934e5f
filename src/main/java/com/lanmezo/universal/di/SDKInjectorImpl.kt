/*
 * Implements the injector by delegating to a Dagger SdkComponent: member injection goes straight
 * through, while the call and reference subcomponents are built lazily from their builders and
 * cached. Each create method builds only when its field is null, so the first call's arguments
 * hold until the matching destroy method clears the field.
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

class SDKInjectorImpl(private val sdkComponent: SdkComponent) : SDKInjectorI {

    /* ============= Call Component ============= */
    override var callComponent: CallComponent? = null
        /**
         * Only the create and destroy methods below change this field.
         */
        private set
    override fun createCallComponent(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter,
                                     senderColor: AdvancedAnnotationsAPI.InitialSenderColor,
                                     annotationSender: AdvancedAnnotationsAPI.MessageSender,
                                     stateHandler: AdvancedAnnotationsAPI.StateHandler,
                                     settingsUrl: String?,
                                     sessionConfig: Config): CallComponent {
        // A second call while a component exists returns the cached one and ignores all new
        // arguments, including a different sessionConfig.
        if (callComponent == null) {
            callComponent = sdkComponent.callComponent()
                    .senderIdGetter(senderIdGetter)
                    .initialSenderColor(senderColor)
                    .newAnnotationSender(annotationSender)
                    .stateHandler(stateHandler)
                    .settingsUrl(AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl(settingsUrl))
                    .sessionConfig(sessionConfig)
                    .build()
        }
        // The branch above has just assigned the field if it was null, so the assertion holds for
        // a single caller.
        return callComponent!!
    }

    override fun destroyCallComponent() {
        // The annotations API is cleared before the reference is dropped, so the next create
        // starts from a new component; with no component, this method does nothing.
        callComponent?.getAdvancedAnnotationsAPI()?.clear()
        callComponent = null
    }

    /* ============= Reference Component ============= */
    override var referenceComponent: ReferenceComponent? = null
        private set
    override fun createReferenceComponent(useCaseSettings: Reference.UseCase.LiveTranslation ,
                                          role: LiveTranslationAPI.Role,
                                          localeLanguage: LiveTranslationAPI.LocaleLanguage,
                                          baseUrlEnvironment: String): ReferenceComponent {
        if (referenceComponent == null) {
            referenceComponent = sdkComponent.referenceComponent()
                    .useCaseSettings(useCaseSettings)
                    .userRole(role)
                    .localeLanguage(localeLanguage)
                    .liveTranslationUrl(LiveTranslationAPI.LiveTranslationLanguagesUrl(baseUrlEnvironment + "v3/spokenLanguages"))
                    .build()
        }
        return referenceComponent!!
    }

    override fun destroyReferenceComponent() {
        // Same teardown as the call component: clear the live translation API, then forget the
        // cached component.
        referenceComponent?.getLiveTranslationAPI()?.clear()
        referenceComponent = null
    }

    /**
     * Each inject overload forwards to the matching SdkComponent member-injection method, which
     * sets the target's injected fields.
     */
    override fun inject(universalAr: UniversalAr) {
        sdkComponent.inject(universalAr)
    }

    override fun inject(screenCastOverlay: ScreenCastOverlay) {
        sdkComponent.inject(screenCastOverlay)
    }

    override fun inject(myScreenshareConsumerView: MyScreenshareConsumerView) {
        sdkComponent.inject(myScreenshareConsumerView)
    }

    override fun inject(fetchReferenceStep: FetchReferenceStep) {
        sdkComponent.inject(fetchReferenceStep)
    }

    override fun inject(agentUsecaseStep: AgentUsecaseStep) {
        sdkComponent.inject(agentUsecaseStep)
    }

}
