/*
 * Static helpers for the universal layer that take the caller's context or activity and keep no
 * state of their own. They cover connectivity checks, toasts posted to the main thread,
 * relaunching the host app, byte-size formatting and reading an activity class from manifest
 * meta-data. Two of them reach the SDK's shared objects: promptHangup interrupts
 * Universal.scenario() on confirmation, and applySecureFlag reads the secureScreen preference from
 * UniversalSettings each time it runs.
 */
package com.lanmezo.universal.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;

import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        final NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Only the active network's advertised capability is checked and no connection is
        // attempted; null capabilities count as offline.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Shows a toast from any thread: it is posted on the main thread, and a failure to show it is
     * ignored.
     */
    public static void safeToast(@NonNull final Context context, final int duration, @StringRes final int resId, final Object... fmtArgs) {
        // The application context is captured before posting, so the posted task holds no
        // reference to the calling activity.
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // Without format arguments, getText keeps any styling in the resource; with them,
                // getString formats the text, e.g. "%d files" with 3 gives "3 files".
                final CharSequence text = fmtArgs == null || fmtArgs.length == 0 ? app.getText(resId) : app.getString(resId, fmtArgs);
                Toast.makeText(app, text, duration).show();
            } catch (Exception ignored) {
                // no toast rather than a crash
            }
        });
    }

    /**
     * Brings the host application to the front with its launch intent.
     */
    public static boolean startLaunchIntent(@NonNull Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return false;
        // NEW_TASK is needed because the context may be a service or the application rather than
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @NonNull
    public static String bytes2size(long bytes) {
        if (bytes < 1024) return bytes + " B";
        // exp is the floor of log base 1024. For example, 1536 gives 1.06, so exp is 1 and the
        // result is "1.5 KB". Values under 1024, negatives included, never reach this line.
        final int exp = (int) (Math.log(bytes) / Math.log(1024));
        // Letters run from K at exp 1 to E at exp 6, the most a long can reach; Locale.US keeps
        // the decimal point a dot.
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }

    /**
     * @return the activity class named by the application meta-data {@code key}, or null when it is
     * not declared or is not an activity.
     */
    @Nullable
    public static Class<? extends Activity> extractActivityClassFromMetaData(@NonNull Context context, @NonNull String key) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle meta = info.metaData;
            final String className = meta != null ? meta.getString(key) : null;
            if (TextUtils.isEmpty(className)) return null;
            return Class.forName(className).asSubclass(Activity.class);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean isLaunchedFromRecents(@NonNull Activity activity) {
        return (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    public static void copyToClipboard(@NonNull Context context, @Nullable String text) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Asks for a confirmation, then ends the current scenario (and so the call).
     */
    public static void promptHangup(@NonNull Activity activity) {
        // Cancel only dismisses the dialog; the scenario is interrupted from the positive button
        // alone.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.universal_call_hangup_prompt)
                .setPositiveButton(R.string.universal_call_hangup_confirm, (dialog, which) -> Universal.scenario().interrupt())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Keeps the window out of screenshots and screen recordings when the secure screen setting is on.
     */
    public static void applySecureFlag(@NonNull Activity activity) {
        // The setting is read on every call, so an activity calls this again, e.g. on resume, to
        // pick up a change; null counts as off.
        if (Boolean.TRUE.equals(Universal.settings().secureScreen().get())) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
