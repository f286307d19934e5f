package com.lanmezo.extras.ar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.ar.core.ArCoreApk;
import com.google.ar.sceneform.math.Vector3;
import com.lanmezo.universal.ar.ArCoreState;

/**
 * ARCore availability checks and the vector helpers of the measurement scene.
 */
final class ArUtils {

    static final Vector3 UP = Vector3.up();
    static final Vector3 BACK = Vector3.back();
    static final Vector3 RIGHT = Vector3.right();

    private ArUtils() {
    }

    /**
     * Asks ARCore whether this device supports it and whether its APK is installed; the first call
     * starts the query, later calls return its result.
     */
    @NonNull
    static ArCoreApk.Availability checkArCoreAvailability(@NonNull Context context) {
        return ArCoreApk.getInstance().checkAvailability(context);
    }

    @NonNull
    static ArCoreState getArCoreState(@NonNull Context context) {
        switch (checkArCoreAvailability(context)) {
            case SUPPORTED_INSTALLED:
                return ArCoreState.READY;
            case SUPPORTED_APK_TOO_OLD:
                return ArCoreState.UPDATE;
            case SUPPORTED_NOT_INSTALLED:
                return ArCoreState.INSTALL;
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                return ArCoreState.UNSUPPORTED;
            default:
                return ArCoreState.UNKNOWN;
        }
    }

    static boolean isArCoreUnsupported(@NonNull Context context) {
        return checkArCoreAvailability(context).isUnsupported();
    }

    /**
     * Distance in world units (meters) between two points.
     */
    static double distance(@NonNull Vector3 a, @NonNull Vector3 b) {
        return Vector3.subtract(a, b).length();
    }
}
