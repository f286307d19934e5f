/*
 * Converts an ARCore Camera's tracking state into an ArTracking value that holds a tracking flag
 * and an optional failure reason. A null camera counts as not tracking, with no reason.
 * updateOrSelf keeps the existing value when nothing has changed, so callers can spot changes by
 * reference.
 */
package com.lanmezo.extras.ar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ar.core.Camera;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import com.lanmezo.universal.ar.ArTracking;

final class Tracking {

    @Nullable
    private static ArTracking.Reason reason(@Nullable Camera camera) {
        final TrackingFailureReason reason = null == camera ? null : camera.getTrackingFailureReason();
        // Only motion, feature and light failures map to a reason; NONE, any other reason and a
        // null camera give null.
        switch (null == reason ? TrackingFailureReason.NONE : reason) {
            case EXCESSIVE_MOTION:
                return ArTracking.Reason.EXCESSIVE_MOTION;
            case INSUFFICIENT_FEATURES:
                return ArTracking.Reason.INSUFFICIENT_FEATURES;
            case INSUFFICIENT_LIGHT:
                return ArTracking.Reason.INSUFFICIENT_LIGHT;
            default:
                return null;
        }
    }

    private static boolean tracking(@Nullable Camera camera) {
        // Only TRACKING counts; any other state, or no camera, gives false.
        return (null != camera ? camera.getTrackingState() : null) == TrackingState.TRACKING;
    }

    private static ArTracking with(@Nullable Camera camera) {
        return new ArTracking(tracking(camera), reason(camera));
    }

    @NonNull
    public static ArTracking updateOrSelf(@Nullable ArTracking currentValue, @Nullable Camera camera) {
        // Returns the same instance when both fields match and a new one otherwise; a null
        // currentValue always yields a new one.
        return currentValue != null && (currentValue.tracking == tracking(camera)) && (currentValue.reason == reason(camera)) ? currentValue : with(camera);
    }
}
