/*
 * Holds three untyped values that serve two unrelated callback roles. As a synchronization
 * critical section it runs the default scheduler step with them as scheduler, transport context
 * and event. As an AR snapshot callback it passes them as session, string and position array,
 * together with the captured bitmap, to start an upload. Each cast happens at call time, so only
 * the role that matches how the instance was built can succeed.
 */
package app.dispatch;

import android.graphics.Bitmap;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.lanmezo.extras.ar.ArActivity;
import com.lanmezo.extras.ar.ArProducer;
import com.lanmezo.universal.ar.ArPosition;
import com.lanmezo.universal.model.Session;

public final class SchedulerCallback
        implements SynchronizationGuard.CriticalSection, ArProducer.ArSnapshotCallback {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public SchedulerCallback(Object primary, Object secondary, Object tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object execute() {
        return DefaultScheduler.b((DefaultScheduler) this.primary,
                (TransportContext) this.secondary, (EventInternal) this.tertiary);
    }

    @Override
    public final void onArSnapshot(Bitmap bitmap, int size) {
        // The bitmap and size supplied by the snapshot producer are appended after the three
        // stored values.
        ArActivity.startSnapshotUpload((Session) this.primary, (String) this.secondary,
                (ArPosition[]) this.tertiary, bitmap, size);
    }
}
