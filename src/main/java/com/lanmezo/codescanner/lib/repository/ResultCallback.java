/*
 * Adapts one Kotlin function to both Play services task listeners, so the same function receives
 * either the success result or the failure exception. The function can tell the two cases apart
 * only by the argument's type.
 */
package com.lanmezo.codescanner.lib.repository;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

public final class ResultCallback implements OnSuccessListener, OnFailureListener {
    public final Function1 function;

    public ResultCallback(Function1 function1) {
        this.function = function1;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception ex) {
        this.function.invoke(ex);
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        this.function.invoke(obj);
    }
}
