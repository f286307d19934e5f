/*
 * Wraps a reusable opaque ARGB_8888 bitmap for one participant key, and swaps in a new bitmap when
 * the requested size changes. The id and pid fields both hold the same key given at construction.
 */
package net.midanex.sdk;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class Frame {

    @Keep
    public static final int MAIN_SPEAKER_PID = -1;

    @NonNull
    public final Integer id;
    public final int pid;
    @Keep
    @NonNull
    public Bitmap bitmap;

    public Frame(@NonNull Integer pid, @NonNull Bitmap bitmap) {
        this.id = pid;
        this.pid = pid;
        this.bitmap = bitmap;
    }

    /**
     * The old bitmap is recycled before it is replaced, so anyone still holding that reference
     * must not draw it.
     */
    public void resizeBitmap(int width, int height) {
        bitmap.recycle();
        this.bitmap = createBitmap(width, height);
    }

    /**
     * setHasAlpha(false) marks the bitmap as opaque even though ARGB_8888 has an alpha channel.
     */
    private static Bitmap createBitmap(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.setHasAlpha(false);
        return b;
    }

    @Override
    public String toString() {
        return "Frame{id=" + id + ", pid=" + pid + ", bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + '}';
    }

    public static Frame create(Integer id, int width, int height) {
        return new Frame(id, createBitmap(width, height));
    }
}
