// Stand-in for the camera device behind CameraX (androidx.camera): makes the frames a lens would see.
package androidx.camera.core.impl;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.Nullable;

/** The frames of the stand-in camera: the picture in front of the lens, scaled to the asked size. */
public final class StandInLens {

    /** What the lens sees; null is darkness. */
    @Nullable
    public static volatile Bitmap scene;

    private StandInLens() {
    }

    /** The ARGB pixels of one frame of width x height. */
    public static int[] argb(int width, int height) {
        int[] pixels = new int[width * height];
        Bitmap seen = scene;
        if (seen == null) {
            java.util.Arrays.fill(pixels, Color.BLACK);
        } else {
            Bitmap.createScaledBitmap(seen, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
        }
        return pixels;
    }

    /** One frame as NV21: the Y plane, then V and U interleaved at half resolution (full range). */
    public static byte[] nv21(int width, int height) {
        int[] pixels = argb(width, height);
        int cw = (width + 1) / 2;
        int ch = (height + 1) / 2;
        byte[] nv21 = new byte[width * height + 2 * cw * ch];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int p = pixels[row * width + col];
                int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
                nv21[row * width + col] = (byte) clamp((77 * r + 150 * g + 29 * b) >> 8);
                if (row % 2 == 0 && col % 2 == 0) {
                    int c = width * height + 2 * ((row / 2) * cw + col / 2);
                    nv21[c] = (byte) clamp(((128 * r - 107 * g - 21 * b) >> 8) + 128);
                    nv21[c + 1] = (byte) clamp(((-43 * r - 85 * g + 128 * b) >> 8) + 128);
                }
            }
        }
        return nv21;
    }

    /** The ARGB pixels of an NV21 frame made by {@link #nv21}. */
    public static int[] toArgb(byte[] nv21, int width, int height) {
        int cw = (width + 1) / 2;
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int l = nv21[row * width + col] & 0xff;
                int c = width * height + 2 * ((row / 2) * cw + col / 2);
                int cr = (nv21[c] & 0xff) - 128, cb = (nv21[c + 1] & 0xff) - 128;
                pixels[row * width + col] = Color.rgb(clamp(l + (359 * cr >> 8)),
                        clamp(l - ((88 * cb + 183 * cr) >> 8)), clamp(l + (454 * cb >> 8)));
            }
        }
        return pixels;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
