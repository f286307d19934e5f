package com.lanmezo.universal.internal.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

/**
 * Sizes of the system bars of an activity's window (status bar, action bar, navigation bar), and
 * the insets they take when drawn translucent over the content.
 */
public class SystemBarConfig {

    private final boolean translucentStatusBar;
    private final boolean translucentNavBar;
    private final int statusBarHeight;
    private final int actionBarHeight;
    private final boolean hasNavigationBar;
    private final int navigationBarHeight;
    private final int navigationBarWidth;
    private final boolean navigationAtBottom;

    public SystemBarConfig(@NonNull Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
        Resources res = activity.getResources();
        this.translucentStatusBar = translucentStatusBar;
        this.translucentNavBar = translucentNavBar;
        boolean isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics metrics = res.getDisplayMetrics();
        float smallestWidthDp = Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density;

        statusBarHeight = getInternalDimensionSize(res, "status_bar_height");
        actionBarHeight = getActionBarHeight(activity);
        hasNavigationBar = hasNavBar(activity);
        navigationBarHeight = hasNavigationBar
                ? getInternalDimensionSize(res, isPortrait ? "navigation_bar_height" : "navigation_bar_height_landscape")
                : 0;
        navigationBarWidth = hasNavigationBar ? getInternalDimensionSize(res, "navigation_bar_width") : 0;
        // On phones in landscape the navigation bar sits on the right; tablets keep it at the bottom.
        navigationAtBottom = smallestWidthDp >= 600 || isPortrait;
    }

    private static int getActionBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return 0;
    }

    private static boolean hasNavBar(Activity activity) {
        Resources res = activity.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            return res.getBoolean(resourceId);
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey();
    }

    private static int getInternalDimensionSize(Resources res, String key) {
        int resourceId = res.getIdentifier(key, "dimen", "android");
        return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Top inset: the status bar when translucent, plus the action bar if asked.
     */
    public int getPixelInsetTop(boolean withActionBar) {
        return (translucentStatusBar ? statusBarHeight : 0) + (withActionBar ? actionBarHeight : 0);
    }

    /**
     * Right inset: the navigation bar when translucent and drawn on the right side.
     */
    public int getPixelInsetRight() {
        return translucentNavBar && !navigationAtBottom ? navigationBarWidth : 0;
    }

    /**
     * Bottom inset: the navigation bar when translucent and drawn at the bottom.
     */
    public int getPixelInsetBottom() {
        return translucentNavBar && navigationAtBottom ? navigationBarHeight : 0;
    }
}
