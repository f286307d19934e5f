/*
 * View helpers: a readable name for a view, delegated to the SDK's ViewUtils, and a hit test of a
 * raw screen point against a view's on-screen bounds.
 */
package com.lanmezo.universal.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Return a user-friendly name for a given View (its resource id name when it has one).
     */
    @NonNull
    public static String whoami(@NonNull View view) {
        return net.midanex.sdk.util.ViewUtils.whoami(view);
    }

    /**
     * @return true when the view is shown and the raw screen point (x, y) falls inside it. The rect
     * and location arrays are reused buffers.
     */
    public static boolean isHit(@Nullable View view, int x, int y, @NonNull Rect rect, @NonNull int[] location) {
        if (view == null || !view.isShown()) {
            return false;
        }
        view.getLocationOnScreen(location);
        // Right and bottom edges are exclusive: a 100x50 view at (10, 20) is hit at (10, 20) but
        // not at (110, 30).
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(x, y);
    }
}
