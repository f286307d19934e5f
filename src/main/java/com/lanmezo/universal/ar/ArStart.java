package com.lanmezo.universal.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.FallbackEnum;
import com.squareup.moshi.Json;

/**
 * Ar SDK custom configuration sent to Universal SDK. Relevant parts are then transmitted by
 * Universal SDK to partner AR SDKs (AR Bridges).
 */
@Keep
public final class ArStart {

    /**
     * Null when the field is missing from the JSON; unknown values fall back to METRIC through
     * FallbackEnum.
     */
    @Json(name = "unit") @Nullable private final Unit unit;

    private ArStart(@Nullable Unit unit) { this.unit = unit; }

    /**
     * Missing unit reads as METRIC, so callers never see null.
     */
    @NonNull
    public Unit unit() { return unit == null ? Unit.METRIC : unit; }

    /**
     * Possible values for distance unit.
     */
    @FallbackEnum(name = "METRIC")
    public enum Unit {
        @Json(name = "metric") METRIC,
        @Json(name = "imperial") IMPERIAL;
    }
}
