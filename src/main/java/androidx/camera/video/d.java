/*
 * Completer resolver that passes the completer and two stored objects to one of three static
 * helpers, chosen by a tag. The value returned by that helper is returned as the resolver's
 * result.
 */
package androidx.camera.video;

import androidx.camera.core.impl.SessionConfig;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class d implements CallbackToFutureAdapter.Resolver {
    // selects the target the completer is attached through
    public final int a;
    /**
     * Its type depends on the tag: a Recorder for tags 0 and 1, and a VideoCapture for any other
     * tag.
     */
    public final Object b;
    /**
     * A Recorder.RecordingRecord for tags 0 and 1, and a SessionConfig.Builder for any other tag.
     */
    public final Object c;

    public d(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Both Recorder branches take the completer before the record.
        switch (this.a) {
            case 0:
                return Recorder.g((Recorder) this.b, completer, (Recorder.RecordingRecord) this.c);
            case 1:
                return Recorder.e((Recorder) this.b, completer, (Recorder.RecordingRecord) this.c);
            // Here the builder comes before the completer, the reverse of the Recorder branches.
            default:
                return VideoCapture.c((VideoCapture) this.b, (SessionConfig.Builder) this.c, completer);
        }
    }
}
