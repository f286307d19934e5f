/*
 * Static helpers that map pointer coordinates between view pixels and a normalized [0..1] remote
 * space, pack normalized fractions into 16-bit integers, and adjust views and windows. The
 * coordinate methods write into a caller-supplied array of at least two floats instead of
 * allocating one. The unbounded integer encoding uses 0xFFFF (65535) as full scale. The bounded
 * encoding uses 0xFFFE (65534) as full scale and reserves 65535 to stand for -1.
 */
package com.lanmezo.universal.internal.view;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.R;

/**
 * Keep stops code shrinking from removing or renaming the class and its members.
 */
@Keep
public class ViewUtils {

    public static final int MINIMUM_TIME_INTERVAL_FOR_POINTER = 30;

    /**
     * 65535 as a float: full scale for the unbounded encoding, and the sentinel for -1 in the
     * bounded one.
     */
    public static final float MAX_INT = Integer.parseInt("FFFF", 16);
    /**
     * 65534: full scale for the bounded encoding, one below MAX_INT so an in-range value can never
     * equal the sentinel.
     */
    public static final float MAX_IN_BOUNDS = Integer.parseInt("FFFE", 16);

    /**
     * Writes the remote coordinates mapped into {@code rect} to {@code coordinates}.
     *
     * @param x in [0.0..1.0]
     * @param rect bounds in measured element coordinates
     */
    public static void remapRemoteCoordinates(float[] coordinates,
                                              float x,
                                              float y,
                                              RectF rect) {
        // Both entries are written, so a shorter array is rejected here rather than failing later
        // with an index exception.
        if (coordinates == null || coordinates.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        // Linear interpolation: x=0.25 on a rect from left 100 to right 300 gives 100 + 200*0.25 =
        // 150. Inputs outside [0..1] are not clamped and land outside the rect.
        coordinates[0] = rect.left + rect.width() * x;
        coordinates[1] = rect.top + rect.height() * y;
    }

    /**
     * Writes the remote coordinates scaled by {@code width} and {@code height} to {@code coordinates}.
     *
     * @param x in [0.0..1.0]
     */
    public static void remapRemoteCoordinates(float[] coordinates,
                                              float x,
                                              float y,
                                              int width,
                                              int height) {
        if (coordinates == null || coordinates.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        // Same mapping with the origin at 0,0: x=0.5 with width 1080 gives 540.
        coordinates[0] = x * width;
        coordinates[1] = y * height;
    }

    /**
     * Writes the coordinates converted in Remote coordinates ([0.0..1.0]) to {@code coordinates},
     * or -1 for both when {@code rect} is empty.
     *
     * @param x in measured element coordinates
     * @param rect bounds in measured element coordinates
     */
    public static void remapLocalCoordinates(float[] coordinates,
                                             float x,
                                             float y,
                                             RectF rect) {
        if (coordinates == null || coordinates.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        final float width = rect.width();
        final float height = rect.height();

        // Guards the division below; an empty rect yields -1, which
        // floatPercentToIntPercentBounded turns into the MAX_INT sentinel.
        if (width == 0 || height == 0) {
            coordinates[0] = -1;
            coordinates[1] = -1;
        } else {
            // Clamped to [0..1], so points outside the rect stick to its edge: x=350 with left 100
            // and width 200 gives 1.25, which is clamped to 1.
            coordinates[0] = Math.max(0, Math.min(1, (x - rect.left) / width));
            coordinates[1] = Math.max(0, Math.min(1, (y - rect.top) / height));
        }
    }

    /**
     * Each effect acts only when its resource boolean is set. With outline enabled, clipping
     * follows active, and a RoundRectOutlineProvider is installed only when the view becomes
     * active without one. With elevation enabled, an inactive view drops to 0.
     */
    public static void applyThumbnailEffects(@NonNull View view, boolean active) {
        if (view.getResources().getBoolean(R.bool.universal_thumbnail_outline)) {
            if (active && !(view.getOutlineProvider() instanceof RoundRectOutlineProvider)) {
                view.setOutlineProvider(new RoundRectOutlineProvider());
            }
            view.setClipToOutline(active);
        }
        if (view.getResources().getBoolean(R.bool.universal_thumbnail_elevation)) {
            view.setElevation(active ? view.getResources().getDimensionPixelSize(R.dimen.universal_thumbnail_elevation) : 0);
        }
    }

    public static float remap(float x, float oMin, float oMax, float nMin, float nMax) {
        // Maps x linearly from [oMin..oMax] to [nMin..nMax]; 5 in [0..10] mapped to [100..200]
        // gives 150. Equal oMin and oMax divide by zero in float.
        return ((x - oMin) * (nMax - nMin)) / (oMax - oMin) + nMin;
    }

    public static int remap(int x, int oMin, int oMax, int nMin, int nMax) {
        // The product is taken in int, then divided in float and truncated toward zero: 3 in
        // [0..10] mapped to [0..5] gives 15/10 = 1.5, returned as 1.
        float y = (x - oMin) * (nMax - nMin);
        float z = y / (oMax - oMin);
        return (int) (z + nMin);
    }

    public static int floatPercentToIntPercent(float f) {
        // Truncates f*65535, so 0.5 gives 32767.
        return (int) (f * MAX_INT);
    }

    public static int floatPercentToIntPercentBounded(float f, boolean allowInvertion) {
        // -1 maps to the MAX_INT sentinel. Any other f, or 1-f when inverting, is scaled by 65534
        // and truncated: 0.25 inverted gives 0.75*65534 = 49150.5, returned as 49150.
        return (int) (f == -1 ? MAX_INT : (allowInvertion ? (1 - f) : f) * MAX_IN_BOUNDS);
    }

    public static float intPercentToFloatPercent(int i) {
        // Inverse of floatPercentToIntPercent, up to the truncation done there.
        return i / MAX_INT;
    }

    public static float intPercentBoundedToFloatPixel(int i, int size, boolean allowInvertion) {
        // Any value above 65534, including the sentinel, makes f exceed 1 and returns -1. Other
        // values become a pixel offset: 32767 with size 1000 gives 500.
        float f = i / MAX_IN_BOUNDS;
        return f > 1 ? -1 : ((allowInvertion ? (1 - f) : f) * size);
    }

    public static void removeViewSilently(@NonNull WindowManager wm, @Nullable View v, boolean immediate) {
        // Any exception from the window manager is discarded, so the call never throws and the
        // caller is not told whether the view was removed.
        try {
            if (immediate) {
                wm.removeViewImmediate(v);
            } else {
                wm.removeView(v);
            }
        } catch (Exception e) {
        }
    }

    public static void addViewSilently(@NonNull WindowManager wm, @NonNull View v, WindowManager.LayoutParams params) {
        // As with removal, any exception is discarded, and the caller gets no sign that the view
        // was not added.
        try {
            wm.addView(v, params);
        } catch (Exception e) {
        }
    }

    public static void addPaddingTakenByFitSystemWindows(View view, View target) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters on the first global layout so the padding is added only once; later
                // layouts would otherwise keep stacking it.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Adds view's padding on top of target's own on each side: a target top of 8 plus
                // a view top of 48 gives 56.
                int left = target.getPaddingLeft() + view.getPaddingLeft();
                int top = target.getPaddingTop() + view.getPaddingTop();
                int right = target.getPaddingRight() + view.getPaddingRight();
                int bottom = target.getPaddingBottom() + view.getPaddingBottom();
                target.setPadding(left, top, right, bottom);
            }
        });
    }

}
