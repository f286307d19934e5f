/*
 * Runnable that calls one of three static helpers with three stored objects, chosen by a tag. Tags
 * 0 and 1 pass a Recorder, a SurfaceRequest and a Timebase to two different Recorder helpers, and
 * every other tag passes an AtomicBoolean, a session builder and a capture callback to
 * VideoCapture.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.CameraCaptureCallback;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.Timebase;

import java.util.concurrent.atomic.AtomicBoolean;

public final class f_2 implements Runnable {
    // selects the action to run
    public final int a;
    /**
     * The three objects are given in the order the chosen helper expects them, and the casts below
     * fail if the types do not match the tag.
     */
    public final Object b;
    public final Object c;
    public final Object d;

    public f_2(Object obj, Object obj2, Object obj3, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
        this.d = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tags 0 and 1 take the same three arguments and differ only in the helper they reach.
        switch (this.a) {
            case 0:
                Recorder.a((Recorder) this.b, (SurfaceRequest) this.c, (Timebase) this.d);
                return;
            case 1:
                Recorder.j((Recorder) this.b, (SurfaceRequest) this.c, (Timebase) this.d);
                return;
            // A shared AtomicBoolean comes first here, so several runnables holding the same
            // instance see each other's changes.
            default:
                VideoCapture.b((AtomicBoolean) this.b, (SessionConfig.Builder) this.c, (CameraCaptureCallback) this.d);
                return;
        }
    }
}
