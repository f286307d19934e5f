/*
 * Lets one Observer class serve several LiveData observers by switching on kind to a static
 * dispatcher, which receives the emitted value and the stored function. Kinds 0 to 2 go to
 * CodeScannerFragment, 3 to 5 go to OpenUrlFragment, and any other value goes to SingleLiveEvent.
 * kind is fixed at construction, so an observer instance always sends values to the same
 * dispatcher.
 */
package com.lanmezo.codescanner.presenter;

import androidx.lifecycle.Observer;

import com.lanmezo.openurl.OpenUrlFragment;
import com.lanmezo.pratik.livedata.SingleLiveEvent;

import kotlin.jvm.functions.Function1;

public final class SwitchObserver implements Observer<Object> {
    public final int kind;
    public final Function1 function;

    public SwitchObserver(Function1 function1, int i) {
        this.kind = i;
        this.function = function1;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        int i = this.kind;
        Function1 function1 = this.function;
        // The value reaches the dispatcher uncast, so each dispatcher does its own type handling
        // before it calls the function.
        switch (i) {
            case 0:
                CodeScannerFragment.dispatchEvent(obj, function1);
                return;
            case 1:
                CodeScannerFragment.dispatchState(obj, function1);
                return;
            case 2:
                CodeScannerFragment.dispatchBarcodeState(obj, function1);
                return;
            case 3:
                OpenUrlFragment.invokeCanGoBackObserver(obj, function1);
                return;
            case 4:
                OpenUrlFragment.invokeCanGoForwardObserver(obj, function1);
                return;
            case 5:
                OpenUrlFragment.invokeTitleObserver(obj, function1);
                return;
            // Any kind outside 0 to 5, including negative values, goes to SingleLiveEvent instead
            // of failing.
            default:
                SingleLiveEvent.invokeObserverLambda(obj, function1);
                return;
        }
    }
}
