package com.lanmezo.libraries.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Drops the empty values and unwraps the present ones.
 */
fun <T : Any> Observable<Optional<T>>.filterIfPresent(): Observable<T> =
    filter { it.isPresent }.map { it.orNull()!! }

/**
 * Forwards every item to [target] without passing on completion or errors, so a subject fed by
 * several sources stays open. Disposing the result stops the forwarding.
 */
fun <T : Any> Observable<T>.relay(target: Observer<in T>): Disposable =
    subscribe { target.onNext(it) }
