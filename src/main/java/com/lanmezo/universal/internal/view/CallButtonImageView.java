/*
 * Image button for one CallButton type whose enabled state doubles as its visibility in a
 * LinearLayout bar. Enabling or disabling animates layout weight, alpha and vertical offset
 * together. The shown state is weight 1, alpha 1 and offset 0; the collapsed state is weight 0,
 * alpha 0 and an offset of two bar heights. The very first setEnabled call snaps to its values
 * instead of animating. Weight is animated by property name through the @Keep getter and setter,
 * and a ColorStateList tint is resolved again whenever the drawable state changes.
 */
package com.lanmezo.universal.internal.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lanmezo.universal.R;

public class CallButtonImageView extends AppCompatImageView {

    private final static OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    private final static AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Never started. setEnabled assigns it only to mark that the initial state has been applied,
     * so later changes animate.
     */
    private final static AnimatorSet EMPTY_ANIMATOR_SET = new AnimatorSet();

    @Nullable
    private AnimatorSet animator;
    /**
     * Kept so drawableStateChanged can pick the colour for new states such as pressed or disabled.
     */
    private ColorStateList tint;

    private CallButton type;

    public CallButtonImageView(Context context) {
        super(context);
    }

    public CallButtonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallButtonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All three properties animate together from their current values, which the animators read
     * through the getters. Showing overshoots for a bounce, and hiding accelerates away.
     */
    @NonNull
    private AnimatorSet createAnimator(boolean isVisible) {
        ObjectAnimator weightAnimator = ObjectAnimator.ofFloat(this, "weight", getWeightForVisibility(isVisible));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlphaForVisibility(isVisible));
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationYForVisibility(isVisible));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(weightAnimator, alphaAnimator, translationYAnimator);
        if (isVisible) {
            animatorSet.setInterpolator(OVERSHOOT_INTERPOLATOR);
        } else {
            animatorSet.setInterpolator(ACCELERATE_INTERPOLATOR);
        }
        return animatorSet;
    }

    private float getWeightForVisibility(boolean isVisible) {
        return isVisible ? 1f : 0f;
    }

    private float getAlphaForVisibility(boolean isVisible) {
        return isVisible ? 1f : 0f;
    }

    /**
     * Hidden buttons move twice the bar height away: upward when the button's gravity is TOP,
     * downward otherwise. Example: a 56px bar height gives -112 for a top button and 112 for the
     * others; a visible button gets 0.
     */
    private float getTranslationYForVisibility(boolean isVisible) {
        ViewGroup.LayoutParams params = getLayoutParams();
        boolean isTop = false;
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) params;
            isTop = param.gravity == Gravity.TOP;
        }
        float dimen = getResources().getDimension(R.dimen.universal_call_button_bar_height);
        return isVisible ? 0f : 2 * (isTop ? -dimen : dimen);
    }

    /**
     * Only a stateful tint needs resolving again when pressed, enabled or similar states change.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (tint != null && tint.isStateful()) {
            updateTintColor();
        }
    }

    /**
     * Read by the weight ObjectAnimator to find its start value. Without LinearLayout params it
     * falls back to 1 when enabled and 0 when disabled.
     */
    @Keep
    public float getWeight() {
        float weight = 0f;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            weight = ((LinearLayout.LayoutParams) layoutParams).weight;
        } else {
            weight = isEnabled() ? 1f : 0f;
        }
        return weight;
    }

    /**
     * Stores the tint list and applies the colour for the current drawable state, or 0 if none
     * matches; null clears the filter.
     */
    public void setColorFilter(@Nullable ColorStateList tint) {
        this.tint = tint;
        if (tint == null) {
            super.setColorFilter(null);
        } else {
            super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
        }
    }

    /**
     * Focusability follows the enabled state. On a real change, any running animation is cancelled
     * and the new state is animated from where the old one stopped. The first call ever, while
     * animator is null, applies the target values directly, so a button starts in place. After any
     * call animator is non-null, so at most the first call snaps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        boolean isChanged = (enabled != isEnabled());
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        if (isChanged) {
            if (animator != null && animator.isStarted()) {
                animator.cancel();
            }
            if (animator == null) {
                setWeight(getWeightForVisibility(enabled));
                setAlpha(getAlphaForVisibility(enabled));
                setTranslationY(getTranslationYForVisibility(enabled));
            } else {
                AnimatorSet tmp = createAnimator(enabled);
                tmp.start();
                animator = tmp;
            }
        }
        if (animator == null) {
            animator = EMPTY_ANIMATOR_SET;
        }
    }

    public CallButton getType() {
        return type;
    }

    /**
     * Also loads the type's drawable into the image.
     */
    public void setType(CallButton type) {
        this.type = type;
        setImageResource(type.drawable);
    }

    /**
     * Target of the weight ObjectAnimator. Only LinearLayout params carry a weight, and a changed
     * value asks the parent to lay out again so siblings take up the freed space.
     */
    @Keep
    public void setWeight(float weight) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            if (params.weight != weight) {
                params.weight = weight;
                ViewParent parent = getParent();
                if (parent != null) parent.requestLayout();
            }
        }
    }

    /**
     * Resolves the stored tint for the current state through the integer setColorFilter, leaving
     * the tint list unchanged.
     */
    private void updateTintColor() {
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
