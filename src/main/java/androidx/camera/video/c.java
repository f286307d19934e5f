/*
 * Runnable that calls one of two static Recorder helpers with a Recorder and a recording record,
 * the helper being chosen by a tag set at construction.
 */
package androidx.camera.video;

public final class c implements Runnable {
    // selects the Recorder action to run
    public final int a;
    public final Recorder b;
    /**
     * The record is passed unchanged as the second argument to whichever helper runs.
     */
    public final Recorder.RecordingRecord c;

    public c(Recorder recorder, Recorder.RecordingRecord recordingRecord, int i) {
        this.a = i;
        this.b = recorder;
        this.c = recordingRecord;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Tag 0 selects Recorder.o and any other tag selects Recorder.b.
        switch (this.a) {
            case 0:
                Recorder.o(this.b, this.c);
                return;
            default:
                Recorder.b(this.b, this.c);
                return;
        }
    }
}
