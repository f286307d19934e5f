/*
 * Draws an indeterminate progress spinner as one stroked arc whose start, end and rotation are
 * driven by animators. The Builder collects paint, padding and durations. The constructor turns
 * them into an inset and asks IndeterminateAnimatorFactory for an AnimatorSet that writes
 * startAngle, endAngle and rotation through the public setters by name. Each setter stores its
 * value and invalidates, so draw only reads the three fields. drawingBounds stays empty until
 * onBoundsChange runs.
 */
package com.lanmezo.universal.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.view.animation.PathInterpolatorCompat;

import com.lanmezo.universal.R;

@Keep
public class IndeterminateDrawable extends Drawable implements Animatable {

    private static final float EXTRA_PADDING_SAFE_ZONE = 0.5f;
    /**
     * The area the arc is drawn in, recomputed in onBoundsChange as the largest centred square
     * inside the bounds, shrunk by padding.
     */
    private final RectF drawingBounds = new RectF();
    private final Paint paint;
    private final float padding;
    private float startAngle, endAngle;
    private float rotation;

    private final Animator animator;

    private IndeterminateDrawable(Builder builder) {
        this.paint = Builder.getPaint(builder);
        // Half the stroke width is added because a stroke is centred on its path, so otherwise
        // half the line would fall outside the bounds. For example, a 4 dp stroke at density 2 is
        // 8 px, which gives 0 + 4 + 0.5 = 4.5 px with no builder padding.
        this.padding = Builder.getPadding(builder) + (this.paint.getStrokeWidth() / 2) + EXTRA_PADDING_SAFE_ZONE;
        this.animator = IndeterminateAnimatorFactory.createIndeterminateDrawableAnimator(this, builder);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The arc begins at rotation plus startAngle and sweeps endAngle minus startAngle. For
        // example, rotation 50, start 100 and end 300 draw 200 degrees from 150. useCenter false
        // gives an open arc, not a wedge.
        canvas.drawArc(drawingBounds, rotation + startAngle, endAngle - startAngle, false, paint);
    }

    @Override
    public int getOpacity() {
        return paint.getAlpha();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    public boolean isStarted() {
        return animator.isStarted();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        drawingBounds.set(bounds);

        // The larger side is trimmed on both edges to match the smaller. For example, 100 x 60
        // bounds give sizeDiffWidth 40, so 20 + padding comes off left and right and padding comes
        // off top and bottom, leaving a square of side 60 minus twice padding.
        final float sizeDiffWidth = Math.max(0, bounds.width() - bounds.height());
        final float sizeDiffHeight = Math.max(0, bounds.height() - bounds.width());
        // apply dx + dy to get a circle (equal edges with safe zone)
        drawingBounds.inset(sizeDiffWidth / 2 + padding, sizeDiffHeight / 2 + padding);
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * The three setters are the ObjectAnimator targets, matched by the names startAngle, endAngle
     * and rotation, so renaming any of them breaks the animation; each one invalidates so the next
     * draw shows the new value.
     */
    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
        invalidateSelf();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidateSelf();
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
        invalidateSelf();
    }

    public void start() {
        // Guarded so that start and stop do nothing when the set is already in the requested
        // state.
        if (!animator.isStarted()) animator.start();
    }

    public void stop() {
        if (animator.isStarted()) animator.end();
    }

    /**
     * The drawable takes this same Paint object rather than a copy, so changing the builder's
     * paint after build() also changes that drawable.
     */
    @SuppressWarnings("unused")
    public static class Builder {

        private final Paint paint;
        private final DisplayMetrics displayMetrics;
        private float padding = 0;
        /**
         * Durations are in milliseconds: sweepDuration is one cycle of the start and end angles,
         * and rotationDuration is one 0 to 719 degree turn.
         */
        private int sweepDuration = 1333;
        private int rotationDuration = 6665;

        public Builder(@NonNull Context context) {
            final Resources resources = context.getResources();
            this.displayMetrics = resources.getDisplayMetrics();
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.paint.setStyle(Style.STROKE);
            this.paint.setStrokeCap(Cap.ROUND);
            this.paint.setStrokeWidth(dpToPixel(4));
            // Fallback stroke color, kept only when the theme does not resolve colorAccent.
            int color = -16777216;
            TypedValue typedValue = new TypedValue();
            if (context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true))
                color = typedValue.data;
            this.paint.setColor(color);
        }

        public IndeterminateDrawable build() {
            return new IndeterminateDrawable(this);
        }

        public Builder color(@ColorInt int color) {
            this.paint.setColor(color);
            return this;
        }

        /**
         * The int overload reads its value as dp and converts it, while the float overload takes
         * pixels as given, so callers choose the unit by argument type.
         */
        public Builder padding(@Dimension(unit = Dimension.DP) int padding) {
            this.padding = dpToPixel(padding);
            return this;
        }

        public Builder padding(@Dimension(unit = Dimension.PX) float padding) {
            this.padding = padding;
            return this;
        }

        public Builder rotationDuration(int rotationDuration) {
            this.rotationDuration = rotationDuration;
            return this;
        }

        public Builder strokeWidth(@Dimension(unit = Dimension.DP) int strokeWidth) {
            this.paint.setStrokeWidth(dpToPixel(strokeWidth));
            return this;
        }

        public Builder strokeWidth(@Dimension(unit = Dimension.PX) float strokeWidth) {
            this.paint.setStrokeWidth(strokeWidth);
            return this;
        }

        public Builder sweepDuration(int sweepDuration) {
            this.sweepDuration = sweepDuration;
            return this;
        }

        public static float getPadding(Builder builder) {
            return builder.padding;
        }

        public static Paint getPaint(Builder builder) {
            return builder.paint;
        }

        public static int getRotationDuration(Builder builder) {
            return builder.rotationDuration;
        }

        public static int getSweepDuration(Builder builder) {
            return builder.sweepDuration;
        }

        private float dpToPixel(float measurement) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, measurement, displayMetrics);
        }
    }

    public static final class IndeterminateAnimatorFactory {

        private static final float START_ANGLE_MAX = 359f;
        private static final float END_ANGLE_MAX = 360f;
        private static final int ROTATION_END_ANGLE = 719;
        private static final String START_ANGLE = "startAngle";
        private static final String END_ANGLE = "endAngle";
        private static final String ROTATION = "rotation";

        private static Animator createAnimationAnimator(IndeterminateDrawable drawable, Builder builder) {
            // A linear, restarting turn from 0 to 719 degrees spins the whole arc once per
            // rotationDuration.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(drawable, ROTATION, 0, ROTATION_END_ANGLE);
            animator.setDuration(Builder.getRotationDuration(builder));
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            return animator;
        }

        /**
         * The end edge moves linearly to 10% by half time and then curves up to the end, while the
         * start interpolator below reaches 85% by half time, so the gap between the edges widens
         * and then closes within each sweep cycle.
         */
        private static Interpolator createEndInterpolator() {
            final Path path = new Path();
            path.lineTo(0.5f, 0.1f);
            path.cubicTo(0.7f, 0.15f, 0.6f, 0.75f, 1f, 1f);
            return PathInterpolatorCompat.create(path);
        }

        public static Animator createIndeterminateDrawableAnimator(IndeterminateDrawable drawable, Builder builder) {
            final AnimatorSet animatorSet = new AnimatorSet();
            // All three animators run together and repeat forever, so the set never finishes on
            // its own and stop has to end it.
            animatorSet.playTogether(IndeterminateAnimatorFactory.createStartAngleAnimator(drawable, builder), IndeterminateAnimatorFactory.createSweepAngleAnimator(drawable, builder), IndeterminateAnimatorFactory.createAnimationAnimator(drawable, builder));
            return animatorSet;
        }

        private static Animator createStartAngleAnimator(IndeterminateDrawable drawable, Builder builder) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(drawable, START_ANGLE, 0, START_ANGLE_MAX);
            animator.setDuration(Builder.getSweepDuration(builder));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(IndeterminateAnimatorFactory.createStartInterpolator());
            return animator;
        }

        private static Interpolator createStartInterpolator() {
            final Path path = new Path();
            path.cubicTo(0.3f, 0f, 0.1f, 0.75f, 0.5f, 0.85f);
            path.lineTo(1f, 1f);
            return PathInterpolatorCompat.create(path);
        }

        private static Animator createSweepAngleAnimator(IndeterminateDrawable drawable, Builder builder) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(drawable, END_ANGLE, 0, END_ANGLE_MAX);
            animator.setDuration(Builder.getSweepDuration(builder));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setInterpolator(IndeterminateAnimatorFactory.createEndInterpolator());
            return animator;
        }

        private IndeterminateAnimatorFactory() {
            //empty constructor
        }
    }
}
