/*
 * Builds the settings panel's object graph as a Dagger subcomponent: the caller supplies the root
 * view and the close and open-history callbacks, and the module creates the coordinator,
 * interactor and view holder. Every provider is scoped with SettingsScope, so each object exists
 * once per built component and is shared by everything that injects it. The coordinator takes the
 * component itself and reaches the view holder and interactor through these accessors.
 */
package com.lanmezo.livetranslation.settings

import android.view.ViewGroup
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.StartStopTranslation
import com.lanmezo.livetranslation.domain.TextSizeSelector
import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

@SettingsScope
@Subcomponent(modules = [SettingsPanelComponent.Module::class])
interface SettingsPanelComponent {

    /**
     * The coordinator reads viewHolder and interactor through these accessors during its
     * lifecycle, so they return the scoped instances created by the module.
     */
    val coordinator: SettingsPanelCoordinatorImpl
    val interactor: NucleusInteractorImpl<SettingsPanelInteractor.State>
    val viewHolder: SettingsPanelViewHolder

    @Subcomponent.Builder
    interface Builder {
        fun build(): SettingsPanelComponent

        @BindsInstance
        fun rootView(rootView: ViewGroup): Builder

        @BindsInstance
        fun closeFeature(closeFeature: LiveTranslationAPI.CloseSettings): Builder

        @BindsInstance
        fun openHistory(openHistory: LiveTranslationAPI.OpenHistory): Builder
    }

    @dagger.Module
    class Module {

        // The live translation interactor implementation also serves as start/stop and text size controller
        @SettingsScope
        @Provides
        fun provideStartStopTranslation(liveTranslationInteractor: NucleusInteractorImpl<LiveTranslationInteractor.State>): StartStopTranslation {
            // The unchecked cast throws ClassCastException at injection time if the bound live
            // translation interactor does not implement StartStopTranslation.
            return liveTranslationInteractor as StartStopTranslation
        }

        @SettingsScope
        @Provides
        fun provideTextSizeSelector(liveTranslationInteractor: NucleusInteractorImpl<LiveTranslationInteractor.State>): TextSizeSelector {
            return liveTranslationInteractor as TextSizeSelector
        }

        @SettingsScope
        @Provides
        internal fun provideCoordinatorImpl(
            component: SettingsPanelComponent,
            closeFeature: LiveTranslationAPI.CloseSettings,
            openHistory: LiveTranslationAPI.OpenHistory
        ): SettingsPanelCoordinatorImpl {
            return SettingsPanelCoordinatorImpl(
                component,
                closeFeature,
                openHistory
            )
        }

        @SettingsScope
        @Provides
        internal fun provideViewHolder(
            rootView: ViewGroup,
            interactor: NucleusInteractor<SettingsPanelInteractor.State>
        ): SettingsPanelViewHolder {
            return SettingsPanelViewHolder(rootView, interactor)
        }

        @SettingsScope
        @Provides
        fun provideCoordinator(impl: SettingsPanelCoordinatorImpl): SettingsPanelCoordinator = impl

        @SettingsScope
        @Provides
        fun provideInteractor(impl: NucleusInteractorImpl<SettingsPanelInteractor.State>): NucleusInteractor<SettingsPanelInteractor.State> = impl

        @SettingsScope
        @Provides
        fun provideInteractorImpl(
            liveTranslationInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
            settingsPanelCoordinatorImpl: SettingsPanelCoordinatorImpl,
            startStopTranslation: StartStopTranslation,
            textSizeSelector: TextSizeSelector
        ): NucleusInteractorImpl<SettingsPanelInteractor.State> {
            return SettingsPanelInteractorImpl(
                liveTranslationInteractor,
                settingsPanelCoordinatorImpl,
                startStopTranslation,
                textSizeSelector
            )
        }
    }
}
