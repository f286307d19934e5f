/*
 * Builds the object graph for the live sentences view from a root view and the enabled settings
 * given to the builder. Every provider is scoped, so one coordinator, one interactor and one view
 * holder exist per component. The interactor combines the parent live translation interactor with
 * the settings height. The view holder and the interface binding both receive that same interactor
 * instance. The coordinator receives the component itself, which is how it reaches the view holder
 * and the interactor.
 */
package com.lanmezo.livetranslation.live

import android.view.ViewGroup
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

@LiveSentencesScope
@Subcomponent(
    modules = [
        LiveSentencesComponent.Module::class
    ]
)
interface LiveSentencesComponent {

    val coordinator: LiveSentencesCoordinatorImpl
    val interactor: NucleusInteractorImpl<LiveSentencesInteractor.State>
    val viewHolder: LiveSentencesViewHolder

    @dagger.Module
    class Module {
        @LiveSentencesScope
        @Provides
        fun provideCoordinatorImpl(component: LiveSentencesComponent): LiveSentencesCoordinatorImpl =
            LiveSentencesCoordinatorImpl(component)

        @LiveSentencesScope
        @Provides
        fun provideInteractorImpl(
            liveTranslationInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
            settings: LiveTranslationSettings.Enabled
        ): NucleusInteractorImpl<LiveSentencesInteractor.State> =
            LiveSentencesInteractorImpl(
                liveTranslationInteractor,
                settings.height
            )

        @LiveSentencesScope
        @Provides
        fun provideViewHolder(
            rootView: ViewGroup,
            interactor: NucleusInteractor<LiveSentencesInteractor.State>
        ): LiveSentencesViewHolder =
            LiveSentencesViewHolder(rootView, interactor)

        @LiveSentencesScope
        @Provides
        fun provideCoordinator(coordinator: LiveSentencesCoordinatorImpl): LiveSentencesCoordinator = coordinator

        @LiveSentencesScope
        @Provides
        fun provideInteractor(
            liveSentencesInteractor: NucleusInteractorImpl<LiveSentencesInteractor.State>
        ): NucleusInteractor<LiveSentencesInteractor.State> = liveSentencesInteractor
    }

    @Subcomponent.Builder
    interface Builder {
        /**
         * Root view and settings are supplied at build time rather than provided by the module.
         */
        @BindsInstance
        fun rootView(rootView: ViewGroup): Builder
        @BindsInstance
        fun settings(settings: LiveTranslationSettings.Enabled): Builder
        fun build(): LiveSentencesComponent
    }
}
