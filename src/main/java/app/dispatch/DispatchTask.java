/*
 * Runnable that carries up to four untyped arguments and, when run, forwards them to one of two
 * static calls chosen by its kind code. Kind 0 hands a scheduler, transport context, schedule
 * callback and event to the datatransport default scheduler; any other kind uploads an AR picture.
 * Arguments are cast only at run time, so a wrong type fails when the task executes, not when it
 * is built.
 */
package app.dispatch;

import android.graphics.Bitmap;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.lanmezo.extras.ar.ArActivity;
import com.lanmezo.universal.ar.ArPosition;
import com.lanmezo.universal.model.Session;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DispatchTask(int kind, Object first, Object second, Object third, Object fourth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                DefaultScheduler.a((DefaultScheduler) this.first,
                        (TransportContext) this.second, (TransportScheduleCallback) this.third,
                        (EventInternal) this.fourth);
                return;
            default:
                // Every kind other than 0 takes this branch, so the arguments must then be a
                // String, Bitmap, ArPosition array and Session, in that order.
                ArActivity.uploadPicture((String) this.first, (Bitmap) this.second,
                        (ArPosition[]) this.third, (Session) this.fourth);
        }
    }
}
