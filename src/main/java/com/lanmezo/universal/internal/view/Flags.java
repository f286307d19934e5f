/*
 * Maps data-channel actions to integer flags; ofAction gives four actions their own flag, and
 * FLAG_MOVE has no action mapped to it here.
 */
package com.lanmezo.universal.internal.view;

import androidx.annotation.NonNull;

import com.lanmezo.common.DataChannelAction;

public final class Flags {
    public final static int FLAG_POINTER = 0;
    public final static int FLAG_DRAW = 1;
    public final static int FLAG_DROP = 2;
    public final static int FLAG_MOVE = 14;
    public final static int FLAG_ERASE = 15;

    /**
     * Any action other than POINTER, DRAW, DROP or ERASE throws IllegalStateException. A null
     * action fails in the switch itself with a NullPointerException.
     */
    public static int ofAction(@NonNull DataChannelAction action) {
        switch (action) {
            case POINTER:
                return FLAG_POINTER;
            case DRAW:
                return FLAG_DRAW;
            case DROP:
                return FLAG_DROP;
            case ERASE:
                return FLAG_ERASE;
            default:
                throw new IllegalStateException("Invalid action: " + action);
        }

    }
}
