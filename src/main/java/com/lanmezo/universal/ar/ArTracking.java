/*
 * Serializable AR tracking status: a flag for whether tracking is active, plus an optional reason.
 */
package com.lanmezo.universal.ar;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

@Keep
public class ArTracking {

    @Json(name = "tracking") public final boolean tracking;
    /**
     * May be null; the constructor does not tie it to the tracking flag.
     */
    @Json(name = "reason") @Nullable public final Reason reason;

    public ArTracking(boolean tracking, @Nullable Reason reason) {
        this.tracking = tracking;
        this.reason = reason;
    }

    /**
     * Serialized as snake_case strings, for example EXCESSIVE_MOTION as "excessive_motion".
     */
    public enum Reason {
        @Json(name = "insufficient_light") INSUFFICIENT_LIGHT,
        @Json(name = "insufficient_features") INSUFFICIENT_FEATURES,
        @Json(name = "excessive_motion") EXCESSIVE_MOTION;
    }
}
