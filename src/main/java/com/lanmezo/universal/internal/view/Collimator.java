/*
 * Draws a scanning frame over a view. The frame is a rectangle with a given width-to-height ratio,
 * centred in the view and shrunk by a safe-area fraction. Everything outside it is dimmed, its
 * edges are outlined and L-shaped brackets sit on its four corners. The caller sets ratio and
 * safeArea, then init reads paints and sizes from resources and computes the frame through
 * updateRect, which also rebuilds the corner path. updateRect must run again whenever the view
 * size, ratio or safe area changes, and draw paints nothing until show(true) is called and isValid
 * holds.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanmezo.universal.R;

class Collimator {
    /**
     * Frame in parent pixel coordinates, recomputed by updateRect and read by draw and isValid.
     */
    private final Rect rect;
    private final Paint edgesPaint;
    private final Paint cornersPaint;
    private final Paint backgroundPaint;
    private final Path corners;
    /**
     * Frame width divided by height; zero until set, which keeps isValid false.
     */
    private float ratio;
    /**
     * Fraction of the fitted frame's width and height removed from each side; isValid accepts only
     * values from 0 up to below 1.
     */
    private float safeArea;
    /**
     * Bracket arm length in pixels, read in init and used by updateRect, so corners built before
     * init have zero-length arms.
     */
    private float cornerLength;
    private boolean show;

    public Collimator() {
        ratio = 0f;
        safeArea = 0f;
        show = false;
        rect = new Rect();
        edgesPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setStyle(Style.STROKE);
            setStrokeCap(Cap.ROUND);
            setStrokeJoin(Join.ROUND);
        }};
        cornersPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setStyle(Style.STROKE);
            // Square caps extend the free ends of each bracket by half the stroke width.
            setStrokeCap(Cap.SQUARE);
            setStrokeJoin(Join.ROUND);
        }};
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setStyle(Style.FILL);
        }};
        corners = new Path();
    }

    public void draw(@NonNull Canvas canvas) {
        // Draws nothing while hidden or while the frame is empty or ratio and safeArea are out of
        // range.
        if (!show || !isValid()) return;

        final int width = canvas.getWidth();
        final int height = canvas.getHeight();

        // outside
        canvas.drawRect(0f, 0f, width, rect.top, backgroundPaint);
        // Four strips dim the outside: a full-width band above, left and right bands beside the
        // frame, and a full-width band below. The +1 on right and bottom leaves the frame's own
        // right column and bottom row undimmed.
        canvas.drawRect(0f, rect.top, rect.left, rect.bottom + 1, backgroundPaint);
        canvas.drawRect(rect.right + 1, rect.top, width, rect.bottom + 1, backgroundPaint);
        canvas.drawRect(0f, rect.bottom + 1, width, height, backgroundPaint);

        // collimator's rect
        canvas.drawRect(rect, edgesPaint);
        // The corner path comes from the last updateRect, so it matches the frame drawn just
        // before it.
        canvas.drawPath(corners, cornersPaint);
    }

    public void init(View parent) {
        final Context context = parent.getContext();
        final Resources res = context.getResources();

        edgesPaint.setStrokeWidth(res.getDimension(R.dimen.universal_collimator_edge_stroke_width));
        // Edges get rounded corners whose radius equals the corner stroke width.
        edgesPaint.setPathEffect(new CornerPathEffect(res.getDimension(R.dimen.universal_collimator_corner_stroke_width)));
        edgesPaint.setColor(ContextCompat.getColor(context, R.color.universal_collimator_edge));

        cornersPaint.setStrokeWidth(res.getDimension(R.dimen.universal_collimator_corner_stroke_width));
        cornersPaint.setPathEffect(new CornerPathEffect(res.getDimension(R.dimen.universal_collimator_corner_stroke_width)));
        cornersPaint.setColor(ContextCompat.getColor(context, R.color.universal_collimator_corner));

        cornerLength = res.getDimension(R.dimen.universal_collimator_corner_length);

        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.universal_collimator_background));

        // Computes the frame from the parent's current size. If the parent has no size yet, or
        // ratio is still zero, the frame comes out empty and isValid stays false until updateRect
        // runs again.
        updateRect(parent.getWidth(), parent.getHeight());
    }

    public boolean isValid() {
        // All four conditions must hold; a safeArea of 1 or more is rejected outright.
        return ratio > 0f && (safeArea >= 0f && safeArea < 1f) && rect.width() > 0 && rect.height() > 0;
    }

    public void ratio(float ratio) {
        // Stores the magnitude, so -1.5 and 1.5 give the same frame; it takes effect only at the
        // next updateRect.
        this.ratio = Math.abs(ratio);
    }

    public float ratio() {
        return ratio;
    }

    public void safeArea(float safeArea) {
        // Also stored as a magnitude and applied at the next updateRect.
        this.safeArea = Math.abs(safeArea);
    }

    public void show(boolean show) {
        this.show = show;
    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void updateRect(int width, int height) {
        // changing size
        final float viewWidth = width;
        final float viewHeight = height;

        final RectF canvasRect;

        // Fits the largest rectangle of this ratio inside the view, using the full width if the
        // resulting height fits and the full height otherwise. Example: a 1080 by 1920 view with
        // ratio 1 gives 1080 / 1 = 1080 ≤ 1920, so the frame is 1080 by 1080.
        if (viewWidth / ratio <= viewHeight) {
            float frameHeight = viewWidth / ratio;
            canvasRect = new RectF(0f, 0f, viewWidth, frameHeight);
        } else {
            float frameWidth = viewHeight * ratio;
            canvasRect = new RectF(0f, 0f, frameWidth, viewHeight);
        }

        // Pulls each side in by safeArea times the size, so the frame shrinks by twice the
        // fraction. With safeArea 0.1 the 1080 square loses 108 per side and becomes 864 by 864.
        canvasRect.inset(canvasRect.width() * safeArea, canvasRect.height() * safeArea);
        // Centres the frame: x = (1080 − 864) / 2 = 108 and y = (1920 − 864) / 2 = 528.
        canvasRect.offsetTo((viewWidth - canvasRect.width()) / 2f, (viewHeight - canvasRect.height()) / 2f);
        // Rounds outward to whole pixels, giving 108, 528, 972, 1392 in the example.
        canvasRect.roundOut(rect);

        // Arms are capped at half the frame side, so on a small frame opposite brackets can meet
        // but never cross.
        final int halfCornerHeight = Math.min(rect.height() / 2, (int) cornerLength);
        final int halfCornerWidth = Math.min(rect.width() / 2, (int) cornerLength);

        // Rebuilds the path from scratch. Each corner is one open polyline that runs along one
        // edge to the corner point and then out along the other edge.
        corners.reset();

        // top left
        corners.moveTo(rect.left, rect.top + halfCornerHeight);
        corners.lineTo(rect.left, rect.top);
        corners.lineTo(rect.left + halfCornerWidth, rect.top);

        // top right
        corners.moveTo(rect.right - halfCornerWidth, rect.top);
        corners.lineTo(rect.right, rect.top);
        corners.lineTo(rect.right, rect.top + halfCornerHeight);

        // bottom right
        corners.moveTo(rect.right, rect.bottom - halfCornerHeight);
        corners.lineTo(rect.right, rect.bottom);
        corners.lineTo(rect.right - halfCornerWidth, rect.bottom);

        // bottom left
        corners.moveTo(rect.left + halfCornerWidth, rect.bottom);
        corners.lineTo(rect.left, rect.bottom);
        corners.lineTo(rect.left, rect.bottom - halfCornerHeight);
    }

    public float safeArea() {
        return safeArea;
    }
}
