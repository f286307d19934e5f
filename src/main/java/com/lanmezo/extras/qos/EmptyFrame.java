/*
 * Holds one shared placeholder Frame, built once at class load from 0 and a 1x1 ARGB_8888 bitmap,
 * and returned by instance().
 */
package com.lanmezo.extras.qos;

import android.graphics.Bitmap;

import net.midanex.sdk.Frame;

final class EmptyFrame {

    private static final Frame INSTANCE;

    static {
        INSTANCE = new Frame(0, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }

    public EmptyFrame() {
    }

    public static Frame instance() {
        return INSTANCE;
    }
}
