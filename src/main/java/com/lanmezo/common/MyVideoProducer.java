package com.lanmezo.common;

import android.graphics.Point;

import androidx.annotation.Nullable;

import net.midanex.sdk.VideoProducer;

/**
 * Extension of Rtcc's {@link VideoProducer} which exposes the preview size and can be paused and
 * resumed.
 */
public interface MyVideoProducer extends VideoProducer {

    /**
     * May be null when no preview size is known.
     */
    @Nullable
    Point getPreviewSize();

    boolean isPaused();

    void pause();

    void resume();
}
