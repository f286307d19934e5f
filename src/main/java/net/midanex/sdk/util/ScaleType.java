/*
 * Cycles through three scaling modes in declaration order, wrapping at both ends.
 */
package net.midanex.sdk.util;

import androidx.annotation.NonNull;

public enum ScaleType {
    FIT, CROP, FILL;

    @NonNull
    public ScaleType next() {
        final ScaleType[] values = values();
        // FILL wraps to FIT: (2+1)%3 = 0.
        return values[(ordinal() + 1) % values.length];
    }

    @NonNull
    public ScaleType previous() {
        final ScaleType[] values = values();
        // Adding length keeps the operand non-negative: FIT gives (0+3-1)%3 = 2, which is FILL.
        return values[(ordinal() + values.length - 1) % values.length];
    }
}
