/*
 * The seed command, which never emits; Nucleus also never executes it.
 */
package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Single

object NoCommand : Command {
    override fun execute(): Single<Action> = Single.never()
}
