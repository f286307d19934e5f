package com.lanmezo.advancedannotations.domain.settings

import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Fetches the settings on the IO scheduler (network or asset reads block); a failure comes back
 * as an action, never as an error.
 */
internal class FetchAnnotationSettings(
    private val repository: AdvancedAnnotationsRepository
) : Command {

    override fun execute(): Single<Action> =
        repository.fetchSettings()
            .subscribeOn(Schedulers.io())
            .map<Action> { SettingsInteractorImpl.SettingsFetched(it) }
            .onErrorReturn { mapError(it) }

    companion object {
        @JvmStatic
        fun mapError(throwable: Throwable): Action = SettingsInteractorImpl.SettingsFetchFailed(throwable)
    }
}
