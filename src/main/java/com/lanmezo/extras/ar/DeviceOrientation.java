package com.lanmezo.extras.ar;

import android.content.Context;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;

/**
 * Physical orientation of the device from its sensors, rounded to 0, 90, 180 or 270 degrees;
 * tracked between onStart() and onStop().
 */
class DeviceOrientation {

    private final OrientationEventListener listener;
    private volatile int orientation = 0;

    DeviceOrientation(@NonNull Context context) {
        listener = new OrientationEventListener(context.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Flat devices report ORIENTATION_UNKNOWN: the last orientation is kept.
                if (degrees == ORIENTATION_UNKNOWN) return;
                orientation = ((degrees + 45) / 90 * 90) % 360;
            }
        };
    }

    void onStart() {
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    void onStop() {
        listener.disable();
    }

    int getOrientation() {
        return orientation;
    }
}
