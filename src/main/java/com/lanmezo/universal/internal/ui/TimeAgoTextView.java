/*
 * Keeps the text current with a Runnable that re-posts itself every second while a positive
 * timestamp is set. Attaching starts the loop. Detaching and timestamp changes remove any pending
 * run, so at most one loop is queued.
 */
package com.lanmezo.universal.internal.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView showing how long ago a timestamp was ("2 minutes ago"), refreshed while attached; a
 * timestamp of 0 shows the default text.
 */
public class TimeAgoTextView extends AppCompatTextView {

    private static final long REFRESH_MILLIS = DateUtils.SECOND_IN_MILLIS;

    private long timestamp;
    @Nullable
    private String defaultText;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            update();
            // A zero or negative timestamp ends the loop once the default text is shown.
            if (timestamp > 0L) {
                postDelayed(this, REFRESH_MILLIS);
            }
        }
    };

    public TimeAgoTextView(Context context) {
        super(context);
    }

    public TimeAgoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeAgoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDefaultText(@Nullable String defaultText) {
        this.defaultText = defaultText;
        update();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // Removing the pending run first keeps a second loop from starting beside the one already
        // queued.
        removeCallbacks(refresh);
        update();
        // While the view is detached nothing is posted; onAttachedToWindow starts the loop later.
        if (timestamp > 0L && isAttachedToWindow()) {
            postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(refresh);
        refresh.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    private void update() {
        if (timestamp <= 0L) {
            setText(defaultText);
            return;
        }
        long now = System.currentTimeMillis();
        // Future timestamps are clamped to now, so a clock ahead of this device shows zero seconds
        // ago rather than a time to come. The one-second resolution keeps seconds visible.
        setText(DateUtils.getRelativeTimeSpanString(Math.min(timestamp, now), now, DateUtils.SECOND_IN_MILLIS));
    }
}
