/*
 * Each constant overrides format and switches to the smaller unit below one meter or one foot.
 */
package com.lanmezo.universal.ar;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Unit in which AR distances (given in meters) are shown.
 */
public enum ArUnit {
    METRIC {
        @NonNull
        @Override
        public String format(@NonNull Locale locale, double meters) {
            // For example, 0.25 gives "25.0 cm" and 1.5 gives "1.50 m"; the locale picks the
            // decimal separator.
            return meters < 1
                    ? String.format(locale, "%.1f cm", meters * 100)
                    : String.format(locale, "%.2f m", meters);
        }
    },
    IMPERIAL {
        @NonNull
        @Override
        public String format(@NonNull Locale locale, double meters) {
            // A meter holds 1/0.0254 inches. For example, 0.5 m is about 19.69 in, so it prints as
            // "1.64 ft".
            final double inches = meters / 0.0254;
            return inches < 12
                    ? String.format(locale, "%.1f in", inches)
                    : String.format(locale, "%.2f ft", inches / 12);
        }
    };

    @NonNull
    public abstract String format(@NonNull Locale locale, double meters);
}
