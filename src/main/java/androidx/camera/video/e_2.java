/*
 * Runnable that runs one of two actions on a stored Recorder, chosen by a tag.
 */
package androidx.camera.video;

public final class e_2 implements Runnable {
    // selects the Recorder action to run
    public final int a;
    public final Recorder b;

    public e_2(Recorder recorder, int i) {
        this.a = i;
        this.b = recorder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 calls tryServicePendingRecording on the instance; any other tag goes through the
        // static Recorder.c.
        switch (this.a) {
            case 0:
                this.b.tryServicePendingRecording();
                return;
            default:
                Recorder.c(this.b);
                return;
        }
    }
}
