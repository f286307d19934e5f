/*
 * Consumer that passes each accepted value to one of five static helpers, together with a stored
 * object, chosen by a tag. Most branches take a Uri, one takes a surface request result and one
 * takes a video spec builder.
 */
package androidx.camera.video;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

public final class l_2 implements Consumer {
    // selects the target the value is passed to
    public final int a;
    /**
     * Its type follows the tag: output options, a file descriptor, an encoder session, a Recorder
     * or a quality selector.
     */
    public final Object b;

    public l_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        // Tags 0, 1 and 3 all accept a Uri but reach different helpers, so the tag alone decides
        // where the Uri goes.
        switch (this.a) {
            case 0:
                Recorder.RecordingRecord.a((MediaStoreOutputOptions) this.b, (Uri) obj);
                return;
            case 1:
                Recorder.RecordingRecord.c((ParcelFileDescriptor) this.b, (Uri) obj);
                return;
            case 2:
                VideoEncoderSession.b((VideoEncoderSession) this.b, (SurfaceRequest.Result) obj);
                return;
            case 3:
                Recorder.f((Recorder) this.b, (Uri) obj);
                return;
            // Tag 4 and any unlisted tag apply the stored QualitySelector to the accepted
            // VideoSpec.Builder.
            default:
                Recorder.Builder.b((QualitySelector) this.b, (VideoSpec.Builder) obj);
                return;
        }
    }
}
