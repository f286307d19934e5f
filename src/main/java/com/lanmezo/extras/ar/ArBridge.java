/*
 * Implements the universal module's AR bridge: the availability checks delegate to ArUtils with
 * the context given at construction, and launching goes through ArActivity.
 */
package com.lanmezo.extras.ar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.lanmezo.universal.ar.ArCoreState;

@Keep
public final class ArBridge implements com.lanmezo.universal.ar.ArBridge {

    /**
     * Held for the bridge's lifetime and passed to each ArUtils call.
     */
    @NonNull
    private final Context context;

    public ArBridge(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public final void checkArCoreAvailability() {
        ArUtils.checkArCoreAvailability(context);
    }

    @Override
    @NonNull
    public final Class<? extends Activity> getActivityClass() {
        return ArActivity.class;
    }

    @Override
    @NonNull
    public final ArCoreState getArCoreState() {
        return ArUtils.getArCoreState(context);
    }

    @Override
    public final boolean isArCoreUnsupported() {
        return ArUtils.isArCoreUnsupported(context);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public final void startActivity(@NonNull Activity activity) {
        // Does nothing when ARCore is unsupported on the device.
        ArActivity.start(activity);
    }
}
