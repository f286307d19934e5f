/*
 * Watches activity lifecycles to switch between the full call screen and the floating overlay. A
 * call activity is CallActivity or an instance of the class returned by
 * Universal.ar().getActivityClass(). Starting one records it and hides the overlay. Stopping one
 * removes it and shows the overlay only when no other call activity is still started, the scenario
 * is active, the screen is on, the SDK is connected or has lost network, and the call is active.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.util.UiUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

class CallOverlayLifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Call activities that have started and not yet stopped.
     */
    private final Set<Activity> genericCallActivities = Collections.synchronizedSet(new HashSet<Activity>());

    public CallOverlayLifecycle() { }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) { }

    /**
     * The custom class may be null, in which case only CallActivity counts.
     */
    private boolean isGenericCallActivity(Activity activity) {
        if (activity instanceof CallActivity) {
            return true;
        }
        Class<? extends Activity> customActivityClass = Universal.ar().getActivityClass();
        return customActivityClass != null && customActivityClass.isInstance(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (isGenericCallActivity(activity)) {
            genericCallActivities.add(activity);
            CallOverlay.hide(activity);
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) { }

    @Override
    public void onActivityPaused(@NonNull Activity activity) { }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Removed before the checks, so the stopping activity never counts as still visible.
        genericCallActivities.remove(activity);
        // Rotation, finishing, a screen that is off or an inactive scenario is not the user
        // leaving the call screen, so no overlay is shown.
        if (activity.isChangingConfigurations()
                || activity.isFinishing()
                || !UiUtils.isScreenOn(activity)
                || !Universal.scenario().is(Scenario.Status.ACTIVE)) {
            return;
        }
        Rtcc rtcc = Rtcc.instance();
        Call call = rtcc.call().get();
        Call.Status callState = call == null ? null : call.status();
        final Rtcc.Status rtccStatus = rtcc.status();
        if ((rtccStatus == Rtcc.Status.CONNECTED || rtccStatus == Rtcc.Status.NETWORK_LOST) && callState == Call.Status.ACTIVE
                && isGenericCallActivity(activity)) {
            // Another call activity that is still started means the call is still on screen; only
            // call activities are ever added.
            for (Activity oneGenericCallActivity : genericCallActivities) {
                if (isGenericCallActivity(oneGenericCallActivity)) {
                    return;
                }
            }
            CallOverlay.show(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) { }
}
