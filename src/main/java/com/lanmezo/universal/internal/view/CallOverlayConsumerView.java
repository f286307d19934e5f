/*
 * Video consumer view that stays GONE until it holds a frame bitmap, then sizes itself to that
 * bitmap. onFrame keeps the latest frame's bitmap and onStop drops it. Each such change, and
 * onStart, posts updateVisibility to the view's message queue, which shows the view exactly when a
 * bitmap is held.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.Frame;
import net.midanex.sdk.internal.view.VideoConsumerView;
import net.midanex.sdk.util.Dimension;
import net.midanex.sdk.util.ViewUtils;

@Keep
public class CallOverlayConsumerView extends VideoConsumerView {

    /**
     * A single reused Runnable for post, so every post runs the same visibility check.
     */
    private final Runnable updateVisibility = new Runnable() {
        @Override
        public void run() {
            updateVisibilityOf(CallOverlayConsumerView.this);
        }
    };


    @Nullable
    private Bitmap bitmap;

    public CallOverlayConsumerView(final Context context) {
        super(context);
        init();
    }

    public CallOverlayConsumerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CallOverlayConsumerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public static void updateVisibilityOf(CallOverlayConsumerView view) {
        view.updateVisibility();
    }

    private void init() {
        isInEditMode();
    }

    /**
     * Posts only on the first frame after the view was empty, not on every frame.
     */
    @Override
    public void onFrame(@NonNull Frame frame) {
        super.onFrame(frame);
        final boolean wasEmpty = bitmap == null;
        bitmap = frame.bitmap;
        if (wasEmpty) post(updateVisibility);
    }

    /**
     * Measures 0 by 0 without a bitmap; otherwise ViewUtils derives a size from the measure specs
     * and the bitmap's dimensions.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap bmp = bitmap;
        if (bmp == null) {
            super.setMeasuredDimension(0, 0);
        } else {
            final Dimension dimen = ViewUtils.getMeasuredDimension(widthMeasureSpec, heightMeasureSpec, bmp.getWidth(), bmp.getHeight());
            super.setMeasuredDimension(dimen.width, dimen.height);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        post(updateVisibility);
    }

    /**
     * Clearing the bitmap hides the view and lets the first frame after a restart post the check
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        bitmap = null;
        post(updateVisibility);
    }

    private void updateVisibility() {
        setVisibility(bitmap == null ? GONE : VISIBLE);
    }
}
