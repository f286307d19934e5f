package com.lanmezo.universal.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Universal Ar SDK configuration, provided to partner Ar SDKs (Ar Bridge) and built from the
 * {@link ArStart} configuration.
 */
@Keep
public class ArConfig {

    /**
     * The unit used to display measured values. Possible values: metric, imperial.
     */
    @NonNull
    public final ArUnit unit;

    /**
     * Private so every instance comes from with(), which always picks a unit.
     */
    private ArConfig(@NonNull ArUnit unit) {
        this.unit = unit;
    }

    /**
     * @param start {@link ArStart} custom configuration sent to Universal SDK.
     *
     * @return Ar SDK configuration.
     */
    @NonNull
    public static ArConfig with(@Nullable ArStart start) {
        // No start configuration defaults to metric.
        if (start == null) return new ArConfig(ArUnit.METRIC);

        switch (start.unit()) {
            case IMPERIAL:
                return new ArConfig(ArUnit.IMPERIAL);
            case METRIC:
            // Any unit other than IMPERIAL falls back to metric, so a new Unit value never yields
            // a null unit.
            default:
                return new ArConfig(ArUnit.METRIC);
        }
    }
}
