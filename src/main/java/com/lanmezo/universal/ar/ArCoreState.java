package com.lanmezo.universal.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.squareup.moshi.Json;

/**
 * Represents state of ARCore installation on an Android device. This information is used
 * by Ar Bridge to determine whether Ar can be initialized.
 */
@Keep
public enum ArCoreState {

    /**
     * Default ARCore state.
     */
    @Json(name = "unknown") UNKNOWN,

    /**
     * ARCore cannot function in this state.
     */
    @Json(name = "unsupported") UNSUPPORTED,

    /**
     * ARCore needs to be installed.
     */
    @Json(name = "install") INSTALL,

    /**
     * ARCore needs to be updated.
     */
    @Json(name = "update") UPDATE,

    /**
     * ARCore can be used.
     */
    @Json(name = "ready") READY;

    /**
     * @return Current {@link ArCoreState}
     */
    @NonNull
    public static ArCoreState get() {
        // Below API 24 the bridge is never consulted and the state is always UNSUPPORTED;
        // Universal.ar() is only reached on 24 and above.
        return SdkUtilsKt.isAtLeastSdk24() ? Universal.ar().getArCoreState() : UNSUPPORTED;
    }
}
