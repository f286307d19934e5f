/*
 * Turns a BottomSheetBehavior's state changes into an Observable. Each subscription builds a
 * Listener, hands it to the observer as its Disposable, then adds the Listener's callback to the
 * behavior. Slide events are dropped, and disposing removes the callback.
 */
package com.lanmezo.libraries.rxbindings

import android.os.Looper
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

internal class BottomSheetBehaviorStateChangeEventObservable(private val behavior: BottomSheetBehavior<*>) :
        Observable<BottomSheetBehaviorStateChangeEvent>() {

    override fun subscribeActual(observer: Observer<in BottomSheetBehaviorStateChangeEvent>) {
        // Subscribing off the main looper fails at once. onSubscribe still comes before onError,
        // and no callback is ever added.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposable.empty())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            return
        }

        val listener = Listener(behavior, observer)
        // The observer gets its Disposable before the callback is added, so it can dispose before
        // any event arrives.
        observer.onSubscribe(listener)

        behavior.addBottomSheetCallback(listener.callback)
    }

    class Listener(private val behavior: BottomSheetBehavior<*>,
                   private val observer: Observer<in BottomSheetBehaviorStateChangeEvent>) : MainThreadDisposable() {

        val callback = object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(view: View, slideOffset: Float) {
                // no-op
            }

            override fun onStateChanged(view: View, newState: Int) {
                if (!isDisposed) {
                    observer.onNext(BottomSheetBehaviorStateChangeEvent(view, newState))
                }
            }
        }

        override fun onDispose() {
            behavior.removeBottomSheetCallback(callback)
        }
    }
}
