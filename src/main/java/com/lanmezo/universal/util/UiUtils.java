/*
 * Static helpers for views, windows and activities with no shared state. They cover the app icon
 * as a bitmap, overlay permission, view ancestry, the soft keyboard, unit conversion, rotation
 * animation, screen state, orientation locking, and an attention animation. Each helper works only
 * on the objects passed to it.
 */
package com.lanmezo.universal.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class UiUtils {

    private UiUtils() {
    }

    /**
     * The application icon as a bitmap, for notification large icons.
     */
    @Nullable
    public static Bitmap applicationBitmapIcon(@NonNull Context context) {
        final Drawable drawable = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // A bitmap drawable's own bitmap is returned, not a copy.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // throwing on such icons.
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable renders into an empty rectangle.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean canDrawOverlays(@NonNull Context context) {
        // Reports whether this app may draw overlay windows above other apps.
        return Settings.canDrawOverlays(context);
    }

    /**
     * @return true when the view is attached inside the given activity's window.
     */
    public static boolean isViewChildOf(@NonNull View view, @NonNull Activity activity) {
        final View decor = activity.getWindow().getDecorView();
        // The decor view counts as inside its own window, and it has no decor ancestor to find.
        if (view == decor) {
            return true;
        }
        ViewParent parent = view.getParent();
        // Walks up the parent chain to the root. A detached view, or one in another window, never
        // meets this decor and yields false.
        while (parent != null) {
            if (parent == decor) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public static void showSoftKeyboard(@NonNull View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service leaves the keyboard hidden, and nothing is thrown.
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static float dp2px(float dp, @NonNull Resources resources) {
        // Scales by the display density, so 16 dp on a density of 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Rotations of the window cut straight to the new orientation instead of the default animation.
     */
    public static void enableJumpcutRotationAnimation(@NonNull Window window) {
        final WindowManager.LayoutParams params = window.getAttributes();
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        // The attributes have to be set again for the window to apply the changed rotation
        // animation.
        window.setAttributes(params);
    }

    public static boolean isScreenOn(@NonNull Context context) {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // With no power manager, the screen is treated as on.
        return pm == null || pm.isInteractive();
    }

    public static void requestOrientation(@NonNull Activity activity, int orientation) {
        // Only a different orientation is requested, so repeated calls with the same value do
        // nothing.
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Locks the activity in its current orientation.
     */
    public static void lockOrientation(@NonNull Activity activity) {
        // Rotation and configuration orientation together choose between the normal and reverse
        // variants.
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        final boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        final int orientation;
        if (portrait) {
            // Rotations of 180 or 270 pick the reverse variant. For example, portrait at
            // ROTATION_180 gives REVERSE_PORTRAIT, and landscape at ROTATION_90 gives LANDSCAPE.
            orientation = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            orientation = rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
                    ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        requestOrientation(activity, orientation);
    }

    /**
     * A short scale-and-shake animation drawing attention to the view.
     */
    @NonNull
    public static ObjectAnimator tada(@NonNull View view, float shakeFactor) {
        // Keyframe fractions are parts of the 1000 ms run. Scale dips to 0.9 from 100 to 200 ms,
        // holds at 1.1 from 300 to 900 ms, and returns to 1 at the end. Both axes use the same
        // keyframes.
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.2f, .9f),
                Keyframe.ofFloat(.3f, 1.1f), Keyframe.ofFloat(.4f, 1.1f), Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f), Keyframe.ofFloat(.7f, 1.1f), Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        // Rotation swings between -3 and 3 degrees times shakeFactor, so a factor of 2 shakes by 6
        // degrees. It starts and ends at 0, leaving the view unrotated afterwards.
        final PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.1f, -3f * shakeFactor), Keyframe.ofFloat(.2f, -3f * shakeFactor),
                Keyframe.ofFloat(.3f, 3f * shakeFactor), Keyframe.ofFloat(.4f, -3f * shakeFactor), Keyframe.ofFloat(.5f, 3f * shakeFactor),
                Keyframe.ofFloat(.6f, -3f * shakeFactor), Keyframe.ofFloat(.7f, 3f * shakeFactor), Keyframe.ofFloat(.8f, -3f * shakeFactor),
                Keyframe.ofFloat(.9f, 3f * shakeFactor), Keyframe.ofFloat(1f, 0f));
        // The animator is only built here. The caller must call start() on it.
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);
    }
}
