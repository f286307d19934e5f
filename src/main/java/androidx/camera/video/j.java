/*
 * Consumer that applies one stored int to an audio or video spec builder through one of three
 * static Recorder.Builder helpers, chosen by a tag.
 */
package androidx.camera.video;

import androidx.core.util.Consumer;

public final class j implements Consumer {
    // selects which builder setting is applied
    public final int a;
    public final int b;

    /**
     * The value comes first and the tag second, and they are stored crosswise: i2 becomes the tag
     * a, and i becomes the value b.
     */
    public j(int i, int i2) {
        this.a = i2;
        this.b = i;
    }

    @Override // androidx.core.util.Consumer
    public final void accept(Object obj) {
        // Tag 0 expects an AudioSpec.Builder, while tag 1 and every other tag expect a
        // VideoSpec.Builder.
        int i = this.b;
        switch (this.a) {
            case 0:
                Recorder.Builder.c(i, (AudioSpec.Builder) obj);
                return;
            case 1:
                Recorder.Builder.d(i, (VideoSpec.Builder) obj);
                return;
            default:
                Recorder.Builder.a(i, (VideoSpec.Builder) obj);
                return;
        }
    }
}
