// Part of the stand-in for the native RTCC engine: under Robolectric the engine is ShadowJni, so Rtcc's loadLibrary() has no libRtcc.so to load.
package net.midanex.sdk.stub;

import net.midanex.sdk.Rtcc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Rtcc.class, isInAndroidSdk = false)
public class ShadowRtcc {

    /**
     * Robolectric runs this body in place of Rtcc.loadLibrary, which only logs.
     */
    @Implementation
    protected void loadLibrary() {
        ShadowJni.log("engine loaded");
    }
}
