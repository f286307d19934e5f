/*
 * Collects finger strokes into one Path, which onDraw paints and getBitmap copies using the same
 * Paint. A down event starts a stroke, moves add smoothed curves, and up finishes the stroke,
 * marks the view signed and notifies listeners. clear resets the path and the flag and also
 * notifies listeners.
 */
package com.lanmezo.universal.internal.proposition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * View on which the user signs with a finger; the strokes can be cleared or exported as a bitmap.
 */
public class SignatureView extends View {

    public interface SignatureListener {
        void onSignatureDraw();

        void onSignatureClear();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final List<SignatureListener> listeners = new ArrayList<>();
    /**
     * The last point added to the path; each new curve uses it as its control point.
     */
    private float lastX, lastY;
    private boolean signed;

    public SignatureView(Context context) {
        super(context);
        init();
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Three density-independent pixels, for example 9 px on a screen with density 3.
        paint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
    }

    public void addListener(@NonNull SignatureListener listener) {
        // A listener already in the list is not added again, so it is notified once per event.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void setColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
        // Iterates over a copy, so a listener can add listeners during its callback without a
        // ConcurrentModificationException.
        for (SignatureListener listener : new ArrayList<>(listeners)) {
            listener.onSignatureClear();
        }
    }

    public boolean hasSignature() {
        return signed;
    }

    /**
     * The signature drawn on a transparent bitmap of the view's size.
     */
    @NonNull
    public Bitmap getBitmap() {
        // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero width or
        // height, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        return bitmap;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the touch is not consumed and the signature stays
        // unchanged.
        if (!isEnabled()) return false;
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture once the finger starts
                // moving.
                getParent().requestDisallowInterceptTouchEvent(true);
                path.moveTo(x, y);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Historical points batched into this event are replayed first, so fast strokes
                // keep their shape instead of jumping to the last point.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Without this, a down and up at the same point add a zero-length curve. The 0.1
                // px segment lets the round cap show as a dot.
                if (x == lastX && y == lastY) {
                    // A tap leaves a dot
                    path.lineTo(x + 0.1f, y + 0.1f);
                }
                lineTo(x, y);
                invalidate();
                // Set only when the finger lifts, so hasSignature stays false during the first
                // stroke.
                signed = true;
                for (SignatureListener listener : new ArrayList<>(listeners)) {
                    listener.onSignatureDraw();
                }
                return true;
            default:
                return false;
        }
    }

    private void lineTo(float x, float y) {
        // Curves toward the midpoint, using the previous point as the control point. For example,
        // from a last point of (0,0) to (10,0) the segment ends at (5,0), and the next call draws
        // the remaining half.
        path.quadTo(lastX, lastY, (x + lastX) / 2f, (y + lastY) / 2f);
        lastX = x;
        lastY = y;
    }
}
