/*
 * Wraps four CallActivity handlers as one Kotlin Function1 so they can be passed as callbacks. The
 * index fixed at construction chooses the handler, and the handler's return value becomes the
 * function's result.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.pratik.Result;
import com.lanmezo.sharemedia.ShareMediaDialog;

import kotlin.jvm.functions.Function1;

public final class CallActivityResultFunction implements Function1 {
    public final int index;
    public final CallActivity activity;

    public CallActivityResultFunction(CallActivity callActivity, int i) {
        this.index = i;
        this.activity = callActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        CallActivity callActivity = this.activity;
        switch (i) {
            case 0:
                return CallActivity.sendGalleryVideoEvent(callActivity, (Result) obj);
            case 1:
                return CallActivity.sendCameraPhotoEvent(callActivity, (Result) obj);
            case 2:
                return CallActivity.sendGalleryPhotoEvent(callActivity, (Result) obj);
            // Indices 0 to 2 expect a Result, while every other index expects a
            // ShareMediaDialog.Result. The index must therefore match the kind of value the caller
            // delivers.
            default:
                return CallActivity.onShareMediaResult(callActivity, (ShareMediaDialog.Result) obj);
        }
    }
}
