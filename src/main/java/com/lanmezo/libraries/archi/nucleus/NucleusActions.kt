/*
 * Exposes an Observer through which callers submit Actions.
 */
package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Observer

interface NucleusActions {
    val actions: Observer<Action>
}
