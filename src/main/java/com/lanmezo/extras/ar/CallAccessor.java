/*
 * Offers a static shortcut to the current Call held by the Rtcc singleton.
 */
package com.lanmezo.extras.ar;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

public final class CallAccessor {
    public static Call current() {
        return Rtcc.instance().call().get();
    }
}
