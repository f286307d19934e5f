/*
 * Makes a floating view draggable inside its parent while keeping it within a band of margins, and
 * moves it back into that band when the margins change. start attaches the touch listener and
 * places the view, restart swaps in new margins and animates toward them, and stop detaches the
 * listener and clears the translation. getSafeRect builds the margins from system bar insets and
 * bar heights. onTouch, fixPosition and animatePosition all clamp against the shared rect, and
 * isDragging stops margin changes from animating the view while a finger holds it.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.util.SystemUiHelper;

public class FloatingListener implements View.OnTouchListener {
    @NonNull
    private final View view;
    @NonNull
    private final View parent;
    /**
     * Holds margins, not coordinates: left and top are the smallest allowed x and y, while right
     * and bottom are the gaps kept to the parent's right and bottom edges. With a 1080-wide
     * parent, a 300-wide view and right 40, x may go up to 1080 − 300 − 40 = 740.
     */
    @NonNull
    private final Rect rect;
    private final int touchSlop;
    /**
     * Drag start, recorded on ACTION_DOWN as the view position and the raw screen position.
     */
    private float startX, startY, startRawX, startRawY;
    /**
     * isDragging holds back animatePosition during a drag, and exitTouchSlop stays latched once
     * the slop is crossed.
     */
    private boolean isDragging, exitTouchSlop;
    private final boolean hasLocalBar;
    private final boolean hasRemoteBar;

    public FloatingListener(@NonNull View view, boolean hasLocalBar, boolean hasRemoteBar) {
        rect = new Rect();
        this.view = view;
        // The view must already be attached to a parent View when the listener is built.
        this.parent = (View) view.getParent();
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        this.hasLocalBar = hasLocalBar;
        this.hasRemoteBar = hasRemoteBar;
    }

    private void animatePosition(@NonNull Rect rect) {
        final int parentWidth = parent.getWidth();
        final int parentHeight = parent.getHeight();
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        final float x = view.getX();
        final float y = view.getY();
        // Edge flags are computed against the old margins before they are replaced, so a view
        // resting on an edge follows that edge when margins change. Example: with old top 100, a y
        // of 100 marks the view as top, and with new top 180 it moves to 180.
        final boolean left = x <= this.rect.left;
        final boolean top = y <= this.rect.top;
        final boolean right = x >= parentWidth - viewWidth - this.rect.right;
        final boolean bottom = y >= parentHeight - viewHeight - this.rect.bottom;
        this.rect.set(rect);

        final int minX = this.rect.left;
        final int maxX = parentWidth - viewWidth - this.rect.right;
        final int minY = this.rect.top;
        final int maxY = parentHeight - viewHeight - this.rect.bottom;

        // Views pinned to an edge snap to the new edge; the others are only clamped into the new
        // range.
        final float fixedX = minMax(minX, left ? minX : right ? maxX : x, maxX);
        final float fixedY = minMax(minY, top ? minY : bottom ? maxY : y, maxY);

        // Skips the animation during a drag or when the view is already in place.
        if (!isDragging && (x != fixedX || y != fixedY)) {
            view.animate().cancel();
            animateViewPosition(fixedX, fixedY);
        }
    }

    /**
     * Fills rect with margins for the current system UI state; when the system bars are hidden,
     * each side is just margin. The left side never adds an inset. The top adds the top inset plus
     * one button bar height when the remote bar is present. The bottom adds the bottom inset plus
     * one bar height for the local bar and another for a showing player bar.
     */
    public static void getSafeRect(FloatingListener listener, @NonNull Rect rect, int margin, SystemUiHelper systemUiHelper, SystemBarConfig config, VideoPlayerWrapper player, Context context) {
        final boolean isShowing = systemUiHelper.isShowing();
        int sizeBar = context.getResources().getDimensionPixelSize(R.dimen.universal_call_button_bar_height);
        rect.left = margin;
        rect.top = (isShowing ? config.getPixelInsetTop(false)+(listener.hasRemoteBar?sizeBar:0) : 0) + margin;
        rect.right = (isShowing ? config.getPixelInsetRight() : 0) + margin;
        rect.bottom = (isShowing ? config.getPixelInsetBottom() + (listener.hasLocalBar ? sizeBar : 0) + (player.isPlayerBarShowings() ? sizeBar : 0) : 0) + margin;
    }

    private void setPosition(@NonNull Rect rect) {
        this.rect.set(rect);
        // Applies the new margins and jumps into range without animation.
        fixPosition(false);
    }

    public void fixPosition(boolean animate) {
        final int viewWidth = view.getWidth();
        final int viewHeight = view.getHeight();
        final int parentWidth = parent.getWidth();
        final int parentHeight = parent.getHeight();
        final int minX = rect.left;
        final int maxX = parentWidth - viewWidth - rect.right;
        final int minY = rect.top;
        final int maxY = parentHeight - viewHeight - rect.bottom;
        final float fixedX = minMax(minX, view.getX(), maxX);
        final float fixedY = minMax(minY, view.getY(), maxY);

        // Cancels any running animation first so it cannot carry the view back out of range.
        view.animate().cancel();
        if (animate) {
            animateViewPosition(fixedX, fixedY);
        } else {
            view.setX(fixedX);
            view.setY(fixedY);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                final float rawX = event.getRawX();
                final float rawY = event.getRawY();
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative coordinates.
                final float movedX = rawX - startRawX;
                final float movedY = rawY - startRawY;
                final float max = Math.max(Math.abs(movedX), Math.abs(movedY));
                // Until the finger moves touchSlop pixels along either axis, the move is not
                // consumed. Example: with slop 16, a movement of (10, −12) gives 12 < 16, so the
                // view stays put. Once the slop is crossed, exitTouchSlop keeps the drag active
                // until the finger lifts.
                if (!exitTouchSlop && max < touchSlop)
                    return false;
                exitTouchSlop = true;

                final int parentWidth = parent.getWidth();
                final int parentHeight = parent.getHeight();
                final int viewWidth = this.view.getWidth();
                final int viewHeight = this.view.getHeight();
                // Moves this.view, which differs from the touched view when the listener sits on a
                // scroll view's child, and clamps the position to the margins.
                this.view.setX(minMax(rect.left, startX + movedX, parentWidth - viewWidth - rect.right));
                this.view.setY(minMax(rect.top, startY + movedY, parentHeight - viewHeight - rect.bottom));
                return true;
            case MotionEvent.ACTION_DOWN:
                // Stops any snap animation so the drag starts from where the view actually is.
                this.view.animate().cancel();
                isDragging = true;
                startX = this.view.getX();
                startY = this.view.getY();
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                // Consuming DOWN is what makes the following MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                // Resets both flags so the next gesture must cross the slop again and
                // animatePosition may run.
                exitTouchSlop = false;
                return true;
            default:
                return false;
        }
    }

    /**
     * Swaps in new margins. When the parent has no size yet, the work is posted to the view's
     * message queue to run once the current message is done.
     */
    public void restart(@NonNull final Rect rect) {
        if (parent.getWidth() > 0 && parent.getHeight() > 0) {
            animatePosition(rect);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    FloatingListener.this.animatePosition(rect);
                }
            });
        }
    }

    public void start(@NonNull final Rect rect) {
        View start;
        // For a horizontal scroll view, the listener goes on its first child while the scroll view
        // itself is what gets moved.
        if (this.view instanceof HorizontalScrollView)
            start = ((HorizontalScrollView) this.view).getChildAt(0);
        else
            start = this.view;
        start.setOnTouchListener(this);
        if (parent.getWidth() > 0 && parent.getHeight() > 0) {
            setPosition(rect);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    FloatingListener.this.setPosition(rect);
                }
            });
        }
    }

    public void stop() {
        View stop;
        if (this.view instanceof HorizontalScrollView)
            stop = ((HorizontalScrollView) this.view).getChildAt(0);
        else
            stop = view;
        stop.setOnTouchListener(null);
        this.view.animate().cancel();
        // Clearing the translation returns the view to its laid-out place, since setX and setY
        // move it through translation.
        this.view.setTranslationX(0f);
        this.view.setTranslationY(0f);
    }

    private void animateViewPosition(float x, float y) {
        // The animator starts on its own; only the target position and easing are set here.
        view.animate().x(x).y(y).setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Clamps val into [min, max]. If min exceeds max, as when the margins plus the view are wider
     * than the parent, min wins.
     */
    private static float minMax(float min, float val, float max) {
        float maxVal = Math.min(val, max);
        return Math.max(min, maxVal);
    }
}
