/*
 * Runnable that calls one of three static helpers with a single stored object, chosen by a tag.
 */
package androidx.camera.video;

import androidx.camera.video.internal.encoder.Encoder;

public final class v implements Runnable {
    // selects the action to run
    public final int a;
    /**
     * An encoder session for tag 0, an Encoder for tag 1, and a VideoCapture for any other tag.
     */
    public final Object b;

    public v(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each branch passes only the stored object, so the helper gets all of its state from that
        // one argument.
        switch (this.a) {
            case 0:
                VideoEncoderSession.f((VideoEncoderSession) this.b);
                return;
            case 1:
                Recorder.n((Encoder) this.b);
                return;
            default:
                VideoCapture.e((VideoCapture) this.b);
                return;
        }
    }
}
