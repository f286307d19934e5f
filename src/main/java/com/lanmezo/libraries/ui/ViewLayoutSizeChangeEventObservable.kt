/*
 * Emits a view's layout-bound changes as an Observable. Each subscription adds a Listener to the
 * view, and disposing that Listener removes it again.
 */
package com.lanmezo.libraries.ui

import android.view.View

import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer

internal class ViewLayoutSizeChangeEventObservable(private val view: View) : Observable<ViewLayoutSizeChangeEvent>() {

    override fun subscribeActual(observer: Observer<in ViewLayoutSizeChangeEvent>) {
        // When checkMainThread returns false, the subscription ends here without adding a
        // listener.
        if (!checkMainThread(observer)) {
            return
        }

        val listener = Listener(view, observer)
        observer.onSubscribe(listener)

        view.addOnLayoutChangeListener(listener)
    }

    class Listener(private val view: View,
                   private val observer: Observer<in ViewLayoutSizeChangeEvent>) : MainThreadDisposable(), View.OnLayoutChangeListener {

        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                                    oldTop: Int, oldRight: Int, oldBottom: Int) {
            // Layout passes that leave all four bounds the same emit nothing. For example, right
            // 100→120 with the other bounds unchanged emits, while identical old and new bounds do
            // not.
            if (!isDisposed && view == v && (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
                observer.onNext(ViewLayoutSizeChangeEvent(left, top, right, bottom, oldLeft, oldTop, oldRight,
                        oldBottom))
            }
        }

        override fun onDispose() {
            view.removeOnLayoutChangeListener(this)
        }
    }
}
