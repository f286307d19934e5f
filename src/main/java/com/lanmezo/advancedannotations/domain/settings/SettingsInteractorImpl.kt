package com.lanmezo.advancedannotations.domain.settings

import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder

/**
 * Loading until the fetch started by [SettingsInteractor.Start] ends in Ready or Failure.
 */
internal class SettingsInteractorImpl(
    private val repository: AdvancedAnnotationsRepository
) : NucleusInteractorImpl<SettingsInteractor.State>(SettingsInteractor.State.Loading), SettingsInteractor {

    override val reducerConfigurator: NucleusReducerBuilder<SettingsInteractor.State>.() -> Unit = {
        changesBoth<SettingsInteractor.Start> { SettingsInteractor.State.Loading to FetchAnnotationSettings(repository) }
        changesState<SettingsFetched> { SettingsInteractor.State.Ready(it.settings) }
        changesState<SettingsFetchFailed> { SettingsInteractor.State.Failure(it.throwable) }
    }

    data class SettingsFetched(val settings: List<Setting>) : Action
    data class SettingsFetchFailed(val throwable: Throwable) : Action
}
