/*
 * Runs one of two CallActivity actions as a Runnable, chosen by the index given at construction.
 */
package com.lanmezo.universal.internal.ui;

public final class CallActivityRunnable implements Runnable {
    public final int index;
    public final CallActivity activity;

    public CallActivityRunnable(CallActivity callActivity, int i) {
        this.index = i;
        this.activity = callActivity;
    }

    @Override
    public final void run() {
        CallActivity callActivity = this.activity;
        switch (this.index) {
            case 0:
                CallActivity.restartVideoCapture(callActivity);
                return;
            // Every index other than 0 launches the camera for a photo.
            default:
                CallActivity.launchPhotoFromCamera(callActivity);
                return;
        }
    }
}
