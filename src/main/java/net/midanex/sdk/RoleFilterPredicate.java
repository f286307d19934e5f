/*
 * Selects items by the kind code fixed at construction; test casts its argument to the type that
 * kind expects, so passing the wrong element type throws ClassCastException.
 */
package net.midanex.sdk;

import android.media.AudioDeviceInfo;

import java.util.function.Predicate;

// 0: audio sink devices, 1: audio source devices, otherwise: admin participants
public final class RoleFilterPredicate implements Predicate {
    public final int kind;

    public RoleFilterPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object x) {
        switch (kind) {
            case 0:
                return ((AudioDeviceInfo) x).isSink();
            case 1:
                return ((AudioDeviceInfo) x).isSource();
            default:
                return ((Participant) x).isAdmin();
        }
    }
}
