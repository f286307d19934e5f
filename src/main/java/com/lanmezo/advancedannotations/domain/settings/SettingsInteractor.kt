package com.lanmezo.advancedannotations.domain.settings

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.ClearableInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor

/**
 * Loads the annotation settings on [Start]; the state replays the latest value to new subscribers.
 */
interface SettingsInteractor : NucleusInteractor<SettingsInteractor.State>, ClearableInteractor {

    object Start : Action

    sealed class State {
        object Loading : State()
        data class Ready(val settings: List<Setting>) : State()
        data class Failure(val throwable: Throwable) : State()
    }
}
