/*
 * Static helpers for sizing and scaling views, mapping touch coordinates, drawing bitmaps
 * defensively and turning Android constants into readable strings. applyScalingTo places content
 * inside a target area and fills a RectF, and remapLocalCoordinates and the RectF overload of
 * remapRemoteCoordinates use such a rectangle to convert between view pixels and normalized 0..1
 * positions. The measure helpers read sizes from MeasureSpecs and write results into a
 * caller-supplied Dimension or return a new one. The class holds no fields, so the methods share
 * no state and can be called in any order.
 */
package net.midanex.sdk.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.VideoModule;

public class ViewUtils {
    /**
     * Centers content of paintWidth x paintHeight inside desiredWidth x desiredHeight, writes the
     * edges into paintRect and returns the scale used. Example: 100x50 into 200x200 gives hScale 2
     * and vScale 4; FIT takes 2, so 200x100 at (0,50,200,150), while CROP takes 4, so 400x200 at
     * (-100,0,300,200) and overflows left and right.
     */
    public static float applyScalingTo(@NonNull ScaleType scaleType, @NonNull RectF paintRect,
            float paintWidth, float paintHeight, float desiredWidth, float desiredHeight) {
        // Any zero size would divide by zero below, so the rectangle is emptied and 0 is returned.
        if (paintWidth == 0 || paintHeight == 0 || desiredWidth == 0 || desiredHeight == 0) {
            paintRect.setEmpty();
            return 0;
        }

        switch (scaleType) {
        case FIT:
        case CROP:
            float hScale = desiredWidth / paintWidth;
            float vScale = desiredHeight / paintHeight;
            float scaleFactor = scaleType == ScaleType.FIT ? Math.min(hScale, vScale)
                    : Math.max(hScale, vScale);

            float scaledWidth = paintWidth * scaleFactor;
            float scaledHeight = paintHeight * scaleFactor;

            // Each edge is the center offset by half the scaled size, rounded to a whole pixel;
            // CROP edges can be negative or exceed the desired size.
            paintRect.left = Math.round(0.5 * (desiredWidth - scaledWidth));
            paintRect.top = Math.round(0.5 * (desiredHeight - scaledHeight));
            paintRect.right = Math.round(0.5 * (desiredWidth + scaledWidth));
            paintRect.bottom = Math.round(0.5 * (desiredHeight + scaledHeight));

            return scaleFactor;

        // Stretches to the whole area, ignoring aspect ratio; returns 1 although each axis may
        // have been scaled differently.
        case FILL:
            paintRect.left = 0;
            paintRect.top = 0;
            paintRect.right = desiredWidth;
            paintRect.bottom = desiredHeight;

            return 1;
        }

        // Reached only for a scale type not handled above, leaving paintRect untouched.
        return 0;
    }

    /**
     * Calculate measured dimension with maintained aspect ratio.
     *
     * @param aspectHeight      The aspect ratio to maintain
     * @return Dimension with measured width and height set
     */
    @NonNull
    public static Dimension getMeasuredDimension(final int widthMeasureSpec,
            final int heightMeasureSpec, final float aspectWidth, final float aspectHeight) {
        final int viewWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int viewHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        final int width, height;

        // With both sides exact, the aspect ratio is ignored.
        if (viewWidthMode == MeasureSpec.EXACTLY
                && viewHeightMode == MeasureSpec.EXACTLY) {
            width = viewWidth;
            height = viewHeight;
        } else if (viewWidthMode == MeasureSpec.EXACTLY) {
            width = viewWidth;

            // Height follows width. Example: width 1080 at 16:9 gives round(607.5) = 608, capped
            // by the height bound when that bound is AT_MOST.
            final int hw = Math.round((float) viewWidth * aspectHeight
                    / aspectWidth);

            if (viewHeightMode == MeasureSpec.AT_MOST)
                height = Math.min(viewHeight, hw);
            else
                height = hw;
        } else if (viewHeightMode == MeasureSpec.EXACTLY) {
            // Mirror of the case above, with width following the exact height.
            final int wh = Math.round((float) viewHeight * aspectWidth
                    / aspectHeight);

            height = viewHeight;

            if (viewWidthMode == MeasureSpec.AT_MOST)
                width = Math.min(viewWidth, wh);
            else
                width = wh;
        } else if (viewWidthMode == MeasureSpec.AT_MOST
                && viewHeightMode == MeasureSpec.AT_MOST) {
            // The largest size that fits both bounds at the ratio. Example: bounds 1000x1000 at
            // 4:3 give 250 and 333.3, so coeff 250 yields 1000x750.
            final float wkWidth = viewWidth / aspectWidth;
            final float hkHeight = viewHeight / aspectHeight;
            final float coeff = Math.min(wkWidth, hkHeight);

            width = Math.round(coeff * aspectWidth);
            height = Math.round(coeff * aspectHeight);
        } else if (viewWidthMode == MeasureSpec.AT_MOST) {
            // Only the width is bounded: take the widest size allowed and let height follow the ratio.
            width = viewWidth;
            height = Math.round((float) viewWidth * aspectHeight
                    / aspectWidth);
        } else {
            // Reached when width is UNSPECIFIED, whatever the height mode; the aspect values are
            // used directly as pixel sizes, truncated, and any height bound is ignored.
            width = (int) aspectWidth;
            height = (int) aspectHeight;
        }

        return new Dimension(width, height);
    }

    public static String measureSpecModeToString(int mode) {
        switch (mode) {
        /**
         * Measure specification mode: The parent has not imposed any
         * constraint on the child. It can be whatever size it wants.
         */
        case MeasureSpec.UNSPECIFIED:
            return "UNSPECIFIED";

        /**
         * Measure specification mode: The parent has determined an exact
         * size for the child. The child is going to be given those bounds
         * regardless of how big it wants to be.
         */
        case MeasureSpec.EXACTLY:
            return "EXACTLY";

        /**
         * Measure specification mode: The child can be as large as it wants
         * up to the specified size.
         */
        case MeasureSpec.AT_MOST:
            return "AT_MOST";

        // Unknown modes fall back to the raw integer value of the mode.
        default:
            return Integer.toString(mode);
        }
    }

    /**
     * Formats a spec as e.g. "EXACTLY 1080px".
     */
    public static String measureSpecToString(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        // Unknown modes are reported without the size
        if (mode != MeasureSpec.UNSPECIFIED && mode != MeasureSpec.EXACTLY
                && mode != MeasureSpec.AT_MOST) {
            return Integer.toString(mode);
        }
        return measureSpecModeToString(mode) + ' ' + size + "px";
    }

    /**
     * Fits the preview into the spec sizes at its own ratio, ignoring the spec modes. Example:
     * spec 1080x1920 and preview 640x480 give scales 1.6875 and 4; the smaller yields 1080x810.
     */
    public static void measureWithPreviewSize(@NonNull Dimension dimension,
            @NonNull Point previewSize, int wms, int hms) {
        final int width = MeasureSpec.getSize(wms);
        final int height = MeasureSpec.getSize(hms);

        final float xScale = width / (float) previewSize.x;
        final float yScale = height / (float) previewSize.y;
        final float scaleFactor = Math.min(xScale, yScale);

        dimension.set(Math.round(previewSize.x * scaleFactor),
                Math.round(previewSize.y * scaleFactor));
    }

    /**
     * Copies the spec sizes as they are, ignoring the modes.
     */
    public static void measureWithSpecs(Dimension dimension, int wms, int hms) {
        dimension.set(MeasureSpec.getSize(wms), MeasureSpec.getSize(hms));
    }

    public static void measureWithVideoProfile(@NonNull Dimension dimension,
            @NonNull VideoModule.Profile profile, int wms, int hms) {
        int width = MeasureSpec.getSize(wms);
        int height = MeasureSpec.getSize(hms);
        // Portrait is chosen only when width is strictly less than height; a square spec counts as
        // landscape.
        measureWithVideoProfile(dimension, profile, width < height, wms, hms);
    }

    public static void measureWithVideoProfile(@NonNull Dimension dimension,
            @NonNull VideoModule.Profile profile, boolean inPortr, int wms, int hms) {
        int width = MeasureSpec.getSize(wms);
        int height = MeasureSpec.getSize(hms);

        // In portrait, profile.low is the width and profile.high the height; in landscape they
        // swap. Example: low 720, high 1280, portrait spec 1080x1920 gives 720x1280 scaled by 1.5
        // to 1080x1920.
        int previewWidth = inPortr ? profile.low : profile.high;
        int previewHeight = inPortr ? profile.high : profile.low;

        final float xScale = width / (float) previewWidth;
        final float yScale = height / (float) previewHeight;
        final float scaleFactor = Math.min(xScale, yScale);

        dimension.set(Math.round(previewWidth * scaleFactor),
                Math.round(previewHeight * scaleFactor));
    }

    public static String motionEventActionToString(int action) {
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            return "ACTION_DOWN";
        case MotionEvent.ACTION_UP:
            return "ACTION_UP";
        case MotionEvent.ACTION_MOVE:
            return "ACTION_MOVE";
        case MotionEvent.ACTION_CANCEL:
            return "ACTION_CANCEL";
        case MotionEvent.ACTION_OUTSIDE:
            return "ACTION_OUTSIDE";
        case MotionEvent.ACTION_SCROLL:
            return "ACTION_SCROLL";
        case MotionEvent.ACTION_HOVER_MOVE:
            return "ACTION_HOVER_MOVE";
        case MotionEvent.ACTION_HOVER_ENTER:
            return "ACTION_HOVER_ENTER";
        case MotionEvent.ACTION_HOVER_EXIT:
            return "ACTION_HOVER_EXIT";
        // Pointer down and up carry the pointer index in the bits above the action. Example:
        // action 0x0105 masks to ACTION_POINTER_DOWN with index 1, giving
        // "ACTION_POINTER_DOWN(1)".
        default:
            int index = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                return "ACTION_POINTER_DOWN(" + index + ")";
            case MotionEvent.ACTION_POINTER_UP:
                return "ACTION_POINTER_UP(" + index + ")";
            default:
                return Integer.toString(action);
            }
        }
    }

    /**
     * Converts a view-space point into its position within paintedRect as fractions of its width
     * and height, clamped to 0..1 so points outside snap to the nearest edge. Example: rect
     * (0,50,200,150) and point (100,75) give (0.5, 0.25).
     */
    public static void remapLocalCoordinates(float[] normCoord, float pX, float pY,
            RectF paintedRect) {
        if (normCoord == null || normCoord.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        float paintedWidth = paintedRect.width();
        float paintedHeight = paintedRect.height();

        // An empty rectangle yields -1, outside the 0..1 range, so it cannot be mistaken for a
        // real position.
        if (paintedWidth == 0 || paintedHeight == 0) {
            normCoord[0] = -1;
            normCoord[1] = -1;
        } else {
            normCoord[0] = Math.max(0,
                    Math.min(1, (pX - paintedRect.left) / paintedWidth));
            normCoord[1] = Math.max(0,
                    Math.min(1, (pY - paintedRect.top) / paintedHeight));
        }
    }

    /**
     * Scales normalized coordinates by the canvas size with no offset and no clamping.
     */
    public static void remapRemoteCoordinates(float[] pcoord, float nX, float nY,
            int canvasWidth,
            int canvasHeight) {
        if (pcoord == null || pcoord.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        pcoord[0] = nX * canvasWidth;
        pcoord[1] = nY * canvasHeight;
    }

    /**
     * Inverse of remapLocalCoordinates for in-range values: (0.5, 0.25) with rect (0,50,200,150)
     * returns (100, 75).
     */
    public static void remapRemoteCoordinates(float[] pcoord, float nX, float nY,
            RectF paintedRect) {
        if (pcoord == null || pcoord.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        pcoord[0] = paintedRect.left + nX * paintedRect.width();
        pcoord[1] = paintedRect.top + nY * paintedRect.height();
    }

    /**
     * Returns true only when the draw call finished; a null canvas, a null or recycled bitmap, or
     * a thrown exception all give false.
     */
    public static boolean safeDrawBitmap(@Nullable Canvas canvas, @Nullable Bitmap bm,
            @Nullable Rect src,
            @NonNull Rect dst, @Nullable Paint paint) {
        if (canvas == null)
            return false;

        if (bm != null && !bm.isRecycled()) {
            try {
                canvas.drawBitmap(bm, src, dst, paint);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Same checks as the Rect overload, for a float destination rectangle.
     */
    public static boolean safeDrawBitmap(@Nullable Canvas canvas, @Nullable Bitmap bm,
            @Nullable Rect src,
            @NonNull RectF dst, @Nullable Paint paint) {
        if (canvas == null)
            return false;

        if (bm != null && !bm.isRecycled()) {
            try {
                canvas.drawBitmap(bm, src, dst, paint);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Return a user-friendly name for a given View.
     */
    @NonNull
    public static String whoami(@NonNull View view) {
        int id = view.getId();

        // -1 is the id of a view with no id, which has no resource name to look up.
        if (id != -1) {
            Resources r = view.getResources();
            StringBuilder sb = new StringBuilder();

            try {
                String package_name;
                // The top byte selects the resource package; ids with top byte 0x7f are labelled
                // "app" and 0x01 "android" without a lookup, and any other is resolved through
                // Resources.
                switch (id & 0xff000000) {
                case 0x7f000000:
                    package_name = "app";
                    break;
                case 0x01000000:
                    package_name = "android";
                    break;
                default:
                    package_name = r.getResourcePackageName(id);
                    break;
                }
                // These lookups throw NotFoundException for ids with no resource entry, which
                // sends control to the fallback below.
                String type_name = r.getResourceTypeName(id);
                String entry_name = r.getResourceEntryName(id);

                return sb.append(package_name).append(':')
                        .append(type_name).append('/')
                        .append(entry_name).toString();
            } catch (Resources.NotFoundException e) {
                // fall back to the class name below
            }
        }

        // Nothing has been returned so far, use the toString
        String hexString = Integer.toHexString(view.hashCode());
        // Produces the same class@hexhash form as the default Object.toString.
        return view.getClass().getName() + '@' + hexString;
    }
}
