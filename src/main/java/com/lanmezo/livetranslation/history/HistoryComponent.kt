/*
 * Dagger subcomponent that builds the history feature from a root view and a close callback given
 * to its builder. Its module provides one coordinator under both its class and the
 * `HistoryCoordinator` interface. The interactor is built from that coordinator and the parent
 * `LiveTranslationInteractor` state, and the same interactor goes to the view holder under the
 * read-only `NucleusInteractor` type. Every provider is `@HistoryScope`, so each component holds
 * one instance of each.
 */
package com.lanmezo.livetranslation.history

import android.view.ViewGroup

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor

import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

@HistoryScope
@Subcomponent(modules = [HistoryComponent.Module::class])
interface HistoryComponent {
    val viewHolder: HistoryViewHolder
    val coordinator: HistoryCoordinatorImpl

    @Subcomponent.Builder
    interface Builder {
        /**
         * Both `closeFeature` and `rootView` must be set before calling `build`, or Dagger's
         * generated builder fails.
         */
        fun build(): HistoryComponent

        @BindsInstance
        fun closeFeature(closeFeature: LiveTranslationAPI.CloseHistory): Builder

        @BindsInstance
        fun rootView(rootView: ViewGroup): Builder
    }

    val interactor: NucleusInteractorImpl<HistoryInteractor.State>

    @dagger.Module
    class Module {

        @HistoryScope
        @Provides
        fun provideInteractorImpl(coordinator: HistoryCoordinator,
                                  liveTranslationInteractor: NucleusInteractor<LiveTranslationInteractor.State>)
                : NucleusInteractorImpl<HistoryInteractor.State> =
                HistoryInteractorImpl(coordinator, liveTranslationInteractor)

        @HistoryScope
        @Provides
        fun provideInteractor(interactor: NucleusInteractorImpl<HistoryInteractor.State>)
                : NucleusInteractor<HistoryInteractor.State> = interactor


        @HistoryScope
        @Provides
        internal fun provideCoordinatorImpl(component: HistoryComponent, closeFeature: LiveTranslationAPI.CloseHistory) =
                HistoryCoordinatorImpl(component, closeFeature)

        @HistoryScope
        @Provides
        internal fun provideCoordinator(coordinatorImpl: HistoryCoordinatorImpl): HistoryCoordinator = coordinatorImpl

        @HistoryScope
        @Provides
        internal fun provideViewHolder(rootView: ViewGroup, interactor: NucleusInteractor<HistoryInteractor.State>) = HistoryViewHolder(
                rootView,
                interactor
        )
    }
}
