/*
 * Controls the system bars of one activity's window through the system UI visibility flags. level
 * picks how much is hidden, and flags choose sticky immersive mode. show(), hide() and delayHide()
 * share one main-thread handler and one hide runnable, so only one delayed hide is ever pending.
 * The showing field tracks visibility both from these calls and from the decor view's visibility
 * callback, and the listener hears only real changes.
 */
package com.lanmezo.universal.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows and hides the system bars of an activity at a given level, and tells a listener when their
 * visibility changes.
 */
@SuppressWarnings("deprecation")
public final class SystemUiHelper {

    /** Dims the system bars. */
    public static final int LEVEL_LOW_PROFILE = 0;
    /** Hides the status bar. */
    public static final int LEVEL_HIDE_STATUS_BAR = 1;
    /** Hides the status and navigation bars until the user touches the screen. */
    public static final int LEVEL_LEAN_BACK = 2;
    /** Hides the status and navigation bars until the user swipes from an edge. */
    public static final int LEVEL_IMMERSIVE = 3;

    /** The content is laid out behind the system bars. */
    public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x1;
    /** The bars show transiently on a swipe and hide again by themselves. */
    public static final int FLAG_IMMERSIVE_STICKY = 0x2;

    /**
     * Gets true when the bars become visible and false when they are hidden, once per change.
     */
    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    @NonNull
    private final View decorView;

    private final int level;

    private final int flags;

    @Nullable
    private final OnVisibilityChangeListener listener;

    /**
     * Bound to the main looper, so the delayed hide runs on the UI thread that owns the decor
     * view.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One fixed Runnable instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideRunnable = this::hide;

    /**
     * Starts true, matching the show flags the constructor applies.
     */
    private boolean showing = true;

    public SystemUiHelper(@NonNull Activity activity, int level, int flags, @Nullable OnVisibilityChangeListener listener) {
        this.decorView = activity.getWindow().getDecorView();
        this.level = level;
        this.flags = flags;
        this.listener = listener;
        // Covers changes the helper did not make, such as a touch or swipe bringing the bars back,
        // so showing stays in sync. Either a fullscreen or a low-profile bit means hidden.
        decorView.setOnSystemUiVisibilityChangeListener(visibility -> {
            // The bars came back by themselves (swipe or touch), or went away.
            setShowing((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && (visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0);
        });
        // Applied after the listener is set. The layout flags are in place from the start, so
        // later hiding does not shift the content.
        decorView.setSystemUiVisibility(showFlags());
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // Cancels a pending delayed hide, so it cannot undo this explicit show.
        removeQueuedRunnables();
        decorView.setSystemUiVisibility(showFlags());
        setShowing(true);
    }

    public void hide() {
        removeQueuedRunnables();
        decorView.setSystemUiVisibility(hideFlags());
        setShowing(false);
    }

    /**
     * Hides the system UI after the given delay, unless show() or hide() is called before.
     */
    public void delayHide(long delayMillis) {
        // Cancelling first keeps one pending hide at most, timed from the latest call. For
        // example, delayHide(3000) followed by delayHide(1000) hides after 1000 ms only.
        removeQueuedRunnables();
        handler.postDelayed(hideRunnable, delayMillis);
    }

    public void removeQueuedRunnables() {
        handler.removeCallbacks(hideRunnable);
    }

    private void setShowing(boolean visible) {
        // Updates and notifications happen only on change. Repeated hide() calls, or a callback
        // that confirms a state already set, notify nobody.
        if (showing != visible) {
            showing = visible;
            if (listener != null) {
                listener.onVisibilityChange(visible);
            }
        }
    }

    private int showFlags() {
        // Only layout flags are set here: content is laid out as if the bars for this level were
        // hidden, while the bars stay visible. For example, LEVEL_LEAN_BACK gives LAYOUT_STABLE,
        // LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION.
        int result = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (level >= LEVEL_HIDE_STATUS_BAR) {
            result |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (level >= LEVEL_LEAN_BACK) {
                result |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return result;
    }

    private int hideFlags() {
        // Starts from the show flags, so hiding changes only bar visibility, not layout.
        int result = showFlags();
        // The low-profile level only dims the bars and hides nothing.
        if (level == LEVEL_LOW_PROFILE) {
            return result | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        result |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (level >= LEVEL_LEAN_BACK) {
            result |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (level >= LEVEL_IMMERSIVE) {
                // Only the immersive level adds an immersive mode. For example, LEVEL_IMMERSIVE
                // with FLAG_IMMERSIVE_STICKY hides both bars with the sticky variant, which the
                // system hides again by itself after a swipe.
                result |= (flags & FLAG_IMMERSIVE_STICKY) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
        }
        return result;
    }
}
