/*
 * Consumer that passes each accepted value to one of two static helpers together with two stored
 * objects, chosen by a tag.
 */
package androidx.camera.video;

import android.content.Context;
import android.net.Uri;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;

public final class m_2 implements Consumer {
    // selects the target the value is passed to
    public final int a;
    public final Object b;
    /**
     * A Context for tag 0 and a completer for any other tag.
     */
    public final Object c;

    public m_2(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        // Tag 0 accepts a Uri and passes it last, after the output options and the context.
        switch (this.a) {
            case 0:
                Recorder.RecordingRecord.b((MediaStoreOutputOptions) this.b, (Context) this.c, (Uri) obj);
                return;
            // Any other tag accepts a Throwable, which goes to the Recorder helper together with
            // the stored completer.
            default:
                Recorder.p((Recorder) this.b, (CallbackToFutureAdapter.Completer) this.c, (Throwable) obj);
                return;
        }
    }
}
