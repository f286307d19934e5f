/*
 * Runnable that calls one of six static helpers with two stored objects, chosen by a tag. Each
 * branch casts both objects to the types its helper takes, so the tag and the objects have to be
 * chosen together.
 */
package androidx.camera.video;

import android.view.Surface;

import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.video.internal.encoder.Encoder;

public final class o implements Runnable {
    // selects the action to run
    public final int a;
    /**
     * First argument to the chosen helper: a recording record, a VideoCapture$2, an encoder
     * session, a Recorder or a VideoCapture, depending on the tag.
     */
    public final Object b;
    /**
     * Second argument: an event, a session builder, a Surface, a source state, an Encoder or a
     * DeferrableSurface, matching the tag.
     */
    public final Object c;

    public o(Object obj, Object obj2, int i) {
        this.a = i;
        this.b = obj;
        this.c = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tags 3 and 4 both take a Recorder first but reach different helpers, with a source state
        // and an encoder respectively.
        switch (this.a) {
            case 0:
                Recorder.RecordingRecord.f((Recorder.RecordingRecord) this.b, (VideoRecordEvent) this.c);
                return;
            case 1:
                VideoCapture$2.a((VideoCapture$2) this.b, (SessionConfig.Builder) this.c);
                return;
            case 2:
                VideoEncoderSession.c((VideoEncoderSession) this.b, (Surface) this.c);
                return;
            case 3:
                Recorder.k((Recorder) this.b, (VideoOutput.SourceState) this.c);
                return;
            case 4:
                Recorder.i((Recorder) this.b, (Encoder) this.c);
                return;
            // Tag 5 and any unlisted tag pass a VideoCapture and a DeferrableSurface to
            // VideoCapture.f.
            default:
                VideoCapture.f((VideoCapture) this.b, (DeferrableSurface) this.c);
                return;
        }
    }
}
