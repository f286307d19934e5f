/*
 * Each call wraps the receiving behavior in a new observable, which adds its callback only when
 * subscribed.
 */
@file:JvmName("BottomSheetBehaviorStateChangeEventObservableKt")

package com.lanmezo.libraries.rxbindings

import androidx.annotation.CheckResult

import com.google.android.material.bottomsheet.BottomSheetBehavior

import io.reactivex.rxjava3.core.Observable

@CheckResult
fun BottomSheetBehavior<*>.stateChangeEvents(): Observable<BottomSheetBehaviorStateChangeEvent> {
    return BottomSheetBehaviorStateChangeEventObservable(this)
}
