/*
 * Bridges one Observer class to three CallActivity result handlers. The index given at
 * construction picks the handler, and each delivered value is cast to Result before it is passed
 * on with the activity.
 */
package com.lanmezo.universal.internal.ui;

import androidx.lifecycle.Observer;

import com.lanmezo.pratik.Result;

public final class CallActivityObserver implements Observer {
    public final int index;
    public final CallActivity activity;

    public CallActivityObserver(CallActivity callActivity, int i) {
        this.index = i;
        this.activity = callActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.index;
        CallActivity callActivity = this.activity;
        switch (i) {
            case 0:
                CallActivity.dispatchGalleryResult(callActivity, (Result) obj);
                return;
            case 1:
                CallActivity.dispatchCameraResult(callActivity, (Result) obj);
                return;
            // Any index other than 0 or 1 goes to the video-from-gallery handler. A delivered
            // value that is not a Result fails the cast.
            default:
                CallActivity.dispatchVideoFromGalleryResult(callActivity, (Result) obj);
                return;
        }
    }
}
