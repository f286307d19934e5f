package com.lanmezo.libraries.archi.nucleus

import io.reactivex.rxjava3.core.Observable

/**
 * Output side of an interactor: the latest state is replayed to each new subscriber.
 */
interface NucleusState<S : Any> {
    val state: Observable<S>
}
