/*
 * Consumer that passes each accepted value to one of two static helpers with no stored object,
 * chosen by a tag.
 */
package androidx.camera.video;

import android.net.Uri;

import androidx.core.util.Consumer;

public final class p implements Consumer {
    // selects the target the value is passed to
    public final int a;

    public p(int i) {
        this.a = i;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        // Tag 0 expects a Uri; any other tag expects a VideoSpec.Builder, and a value of the wrong
        // type throws ClassCastException at the cast.
        switch (this.a) {
            case 0:
                Recorder.RecordingRecord.g((Uri) obj);
                return;
            default:
                Recorder.h((VideoSpec.Builder) obj);
                return;
        }
    }
}
