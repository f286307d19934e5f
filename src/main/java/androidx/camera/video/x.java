/*
 * Serves as both a completer resolver and a transformation-info listener around one stored target
 * and a tag. Completer attachment reaches one of two VideoEncoderSession helpers, and
 * transformation updates go to a Recorder helper.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;
import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class x implements CallbackToFutureAdapter.Resolver, SurfaceRequest.TransformationInfoListener {
    // selects the target the completer is attached through
    public final int a;
    /**
     * A VideoEncoderSession when this is used as a resolver and a Recorder when it is used as a
     * listener, so one instance serves only one of the two roles.
     */
    public final Object b;

    public x(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The tag only matters here: 0 selects VideoEncoderSession.g and any other value selects
        // VideoEncoderSession.a.
        switch (this.a) {
            case 0:
                return VideoEncoderSession.g((VideoEncoderSession) this.b, completer);
            default:
                return VideoEncoderSession.a((VideoEncoderSession) this.b, completer);
        }
    }

    @Override // androidx.camera.core.SurfaceRequest.TransformationInfoListener
    public final void onTransformationInfoUpdate(SurfaceRequest.TransformationInfo transformationInfo) {
        Recorder.m((Recorder) this.b, transformationInfo);
    }
}
