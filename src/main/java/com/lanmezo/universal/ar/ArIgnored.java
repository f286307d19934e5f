package com.lanmezo.universal.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.model.Moshi;
import com.squareup.moshi.Json;

/**
 * Used by Ar Bridge to tell why it could not process an Ar start request.
 */
@Keep
public final class ArIgnored {

    /**
     * Default reason.
     */
    public static final ArIgnored UNKNOWN = new ArIgnored(Reason.UNKNOWN);

    /**
     * Ar is not supported on current device.
     */
    public static final ArIgnored UNSUPPORTED = new ArIgnored(Reason.UNSUPPORTED);

    /**
     * Ar could not start because camera is off.
     */
    public static final ArIgnored CAMERA_OFF = new ArIgnored(Reason.CAMERA_OFF);

    /**
     * Ar could not start because of the current camera source.
     */
    public static final ArIgnored CAMERA_SOURCE = new ArIgnored(Reason.CAMERA_SOURCE);

    /**
     * Ar could not start because app is in background.
     */
    public static final ArIgnored BACKGROUND = new ArIgnored(Reason.BACKGROUND);

    /**
     * Serialized as {"reason": "..."} using the Reason JSON names; the preset constants always set
     * it.
     */
    @Json(name = "reason") @Nullable private final Reason reason;

    /**
     * Private so only the preset constants exist and callers compare against them.
     */
    private ArIgnored(@Nullable Reason reason) { this.reason = reason; }

    @NonNull
    public String toJson() { return Moshi.toJson(ArIgnored.class, this); }

    /**
     * JSON names are the wire values read by the other side; renaming them changes the protocol.
     */
    public enum Reason {

        /**
         * Default reason.
         */
        @Json(name = "unknown") UNKNOWN,

        /**
         * Ar is not supported on current device.
         */
        @Json(name = "unsupported") UNSUPPORTED,

        /**
         * Ar could not start because camera is off.
         */
        @Json(name = "cameraOff") CAMERA_OFF,

        /**
         * Ar could not start because of the current camera source.
         */
        @Json(name = "cameraSource") CAMERA_SOURCE,

        /**
         * Ar could not start because app is in background.
         */
        @Json(name = "background") BACKGROUND;
    }
}
