/*
 * Image view that hosts an IndeterminateDrawable and starts its animation only while the view is
 * attached and VISIBLE. init builds the drawable from styled attributes and
 * setIndeterminateDrawable installs it. Each attach, detach, visibility change or drawable change
 * re-runs one state check that starts or stops the animation. hide and show fade the view through
 * alpha around the visibility change.
 */
package com.lanmezo.universal.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.lanmezo.universal.R;

public class IndeterminateImageView extends AppCompatImageView {

    private final Rect bounds = new Rect();

    @Nullable
    private IndeterminateDrawable indeterminateDrawable;

    public IndeterminateImageView(Context context) {
        super(context);
        init(null, 0);
    }

    public IndeterminateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public IndeterminateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // No drawable is built in the layout editor, so the view stays empty there.
        if (isInEditMode()) return;
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.universal_IndeterminateImageView, defStyle, 0);
        final IndeterminateDrawable.Builder builder = new IndeterminateDrawable.Builder(getContext());
        if (typedArray.hasValue(R.styleable.universal_IndeterminateImageView_indeterminate_color))
            builder.color(typedArray.getColor(R.styleable.universal_IndeterminateImageView_indeterminate_color, Color.BLACK));
        // Each attribute overrides the builder default only when it is set. The float cast selects
        // the pixel overload of padding because getDimensionPixelSize has already converted to
        // pixels.
        if (typedArray.hasValue(R.styleable.universal_IndeterminateImageView_indeterminate_padding))
            builder.padding((float) typedArray.getDimensionPixelSize(R.styleable.universal_IndeterminateImageView_indeterminate_padding, 0));
        if (typedArray.hasValue(R.styleable.universal_IndeterminateImageView_indeterminate_strokeWidth))
            builder.strokeWidth(typedArray.getDimension(R.styleable.universal_IndeterminateImageView_indeterminate_strokeWidth, 0));
        if (typedArray.hasValue(R.styleable.universal_IndeterminateImageView_indeterminate_rotationDuration))
            builder.rotationDuration(typedArray.getInt(R.styleable.universal_IndeterminateImageView_indeterminate_rotationDuration, 0));
        if (typedArray.hasValue(R.styleable.universal_IndeterminateImageView_indeterminate_sweepDuration))
            builder.sweepDuration(typedArray.getInt(R.styleable.universal_IndeterminateImageView_indeterminate_sweepDuration, 0));
        typedArray.recycle();
        setIndeterminateDrawable(builder.build());
    }

    private void updateIndeterminateDrawableState() {
        if (indeterminateDrawable == null) return;
        final boolean attachedWindow = ViewCompat.isAttachedToWindow(this);
        final int visibility = getVisibility();
        // Only this view's own visibility is checked, not its parents', and both INVISIBLE and
        // GONE count as not visible.
        if (!indeterminateDrawable.isStarted() && attachedWindow && visibility == View.VISIBLE)
            indeterminateDrawable.start();
        else if (indeterminateDrawable.isStarted() && (!attachedWindow || visibility != View.VISIBLE))
            indeterminateDrawable.stop();
    }

    public void hide(final boolean gone) {
        // Returns early when the view is already in the target state. Otherwise visibility changes
        // only after the fade to 0 ends, and setVisibility then re-runs the drawable state check.
        if (getVisibility() == (gone ? View.GONE : View.INVISIBLE)) return;
        animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(gone ? View.GONE : View.INVISIBLE);
            }
        });
    }

    public void show() {
        if (getVisibility() == View.VISIBLE) {
            // Clearing the listener first keeps an unfinished hide from switching the view to
            // INVISIBLE or GONE after it fades back in.
            animate().setListener(null).alpha(1f);
            return;
        }
        // Alpha is reset to 0 before the view becomes visible, so it fades in rather than
        // appearing at full opacity.
        setAlpha(0f);
        setVisibility(View.VISIBLE);
        animate().setListener(null).alpha(1f);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateIndeterminateDrawableState();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateIndeterminateDrawableState();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The drawable receives the full view size as its bounds and reduces it to a padded,
        // centred square.
        bounds.set(0, 0, width, height);

        if (indeterminateDrawable != null)
            indeterminateDrawable.onBoundsChange(bounds);
    }

    @Nullable
    public IndeterminateDrawable getIndeterminateDrawable() {
        return indeterminateDrawable;
    }

    public void setIndeterminateDrawable(@Nullable IndeterminateDrawable drawable) {
        // A null drawable clears the image, and the state check then returns early.
        setImageDrawable(drawable);
        this.indeterminateDrawable = drawable;
        updateIndeterminateDrawableState();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateIndeterminateDrawableState();
    }
}
