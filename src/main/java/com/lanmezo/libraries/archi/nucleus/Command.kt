/*
 * A side effect whose single resulting Action is fed back for reduction.
 */
package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Single

interface Command {
    fun execute(): Single<Action>
}
