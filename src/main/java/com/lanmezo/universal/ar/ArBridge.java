/*
 * Contract a partner AR SDK implements so the host can launch its activity and ask about ARCore
 * support and state. META_DATA_KEY is the manifest meta-data name whose value UniversalAr reads to
 * find the implementing class, and NOOP is the fallback when none is found.
 */
package com.lanmezo.universal.ar;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.util.OldLogger;

@Keep
public interface ArBridge {

    /**
     * Launch {@link Activity} that is published by Ar Bridge.
     *
     * @param activity An Android {@link Activity}.
     */
    void startActivity(@NonNull Activity activity);

    /**
     * True when AR cannot run on this device; the NOOP bridge always answers true.
     */
    boolean isArCoreUnsupported();

    /**
     * May be null; the NOOP bridge returns null.
     */
    @Nullable
    Class<? extends Activity> getActivityClass();

    /**
     * Trigger a check for ARCore availability.
     */
    void checkArCoreAvailability();

    /**
     * @return Current {@link ArCoreState}
     */
    @NonNull
    ArCoreState getArCoreState();

    //------------------------------------------------------------------------------------------
    // CONSTANTS
    //------------------------------------------------------------------------------------------
    String META_DATA_KEY = "com.lanmezo.universal.ar.ArBridge";
    /**
     * UniversalAr falls back to this bridge when the meta-data class is missing or fails to load.
     * It starts nothing and reports ARCore as unsupported.
     */
    ArBridge NOOP = new ArBridge() {

        private final OldLogger logger = OldLogger.get("ArBridgeNoop");

        @Override
        public void startActivity(@NonNull Activity activity) {
            logger.w("startActivity()");
        }

        @Override
        public boolean isArCoreUnsupported() {
            logger.w("isArCoreUnsupported()");
            return true;
        }

        @Nullable
        @Override
        public Class<? extends Activity> getActivityClass() {
            logger.w("getActivityClass()");
            return null;
        }

        @Override
        public void checkArCoreAvailability() {
            logger.w("checkArCoreAvailability()");
        }

        @NonNull
        @Override
        public ArCoreState getArCoreState() {
            // Unlike the other NOOP methods, this one logs no warning.
            return ArCoreState.UNSUPPORTED;
        }
    };
}
