package com.lanmezo.gpslocation.datasource;

import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.jvm.functions.Function1;

// Routes a success result to one of two handlers, chosen by the selector.
public final class SuccessDispatcher implements OnSuccessListener {
    public final int getSelector;
    public final Function1 getCallback;

    public SuccessDispatcher(final Function1 function1, final int getSelector) {
        this.getSelector = getSelector;
        this.getCallback = function1;
    }

    /**
     * Selector 0 goes to GpsGmsDatasourceImpl$startGps$1; every other value goes to
     * GpsGmsDatasourceImpl, so unknown selectors never fail.
     */
    @Override
    public final void onSuccess(final Object o) {
        switch (this.getSelector) {
            default: {
                GpsGmsDatasourceImpl.dispatchSuccess(o, this.getCallback);
                return;
            }
            case 0: {
                GpsGmsDatasourceImpl$startGps$1.dispatchSuccess(o, this.getCallback);
                return;
            }
        }
    }
}
