/*
 * Maps every CallButton ordinal to its constant, so ordinal lookups return the enum value.
 */
package com.lanmezo.universal.internal.view;

import android.util.SparseArray;

class CallButtonSparseArray extends SparseArray<CallButton> {

    public CallButtonSparseArray() {
        super();
        for (CallButton cb : CallButton.values()) {
            put(cb.ordinal(), cb);
        }
    }
}
