/*
 * Static helpers of the SDK that read the host app's package data, describe the device, render
 * stack traces and check arguments. The version helpers share packageInfo, which turns a missing
 * package into null. Each caller can then fall back to an empty string or 0 instead of throwing.
 */
package net.midanex.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import net.midanex.sdk.User;

/**
 * Public static helpers of the SDK: application info, device name and argument checks.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * @return true when the varargs array is null or holds no element.
     */
    public static boolean isVarargsNullOrEmpty(@Nullable Object[] args) {
        return args == null || args.length == 0;
    }

    /**
     * @return the application's version name, or an empty string when unknown.
     */
    @NonNull
    public static String version(@NonNull Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * @return the application's version code, or 0 when unknown.
     */
    @SuppressWarnings("deprecation")
    public static int appVersionCode(@NonNull Context context) {
        final PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    @NonNull
    public static String packageName(@NonNull Context context) {
        return context.getPackageName();
    }

    /**
     * @return the label of the application, or its package name when it has none.
     */
    @NonNull
    public static String appName(@NonNull Context context) {
        final ApplicationInfo info = context.getApplicationInfo();
        final CharSequence label = info != null ? context.getPackageManager().getApplicationLabel(info) : null;
        // Falls back to the package name when no label is available, so the result is never null.
        return label != null ? label.toString() : context.getPackageName();
    }

    /**
     * @return the manufacturer followed by the model, without repeating the manufacturer.
     */
    @NonNull
    public static String deviceName(@Nullable Context context) {
        // Null build fields become empty strings, so the comparison below cannot throw.
        final String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        final String model = Build.MODEL == null ? "" : Build.MODEL;
        // The comparison ignores case, so manufacturer "Acme" with model "acme X1" gives "acme
        // X1", and model "X1" gives "Acme X1". An empty manufacturer matches every model, so only
        // the model is returned.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static boolean hasSystemFeature(@NonNull Context context, @NonNull String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * @return the stack trace of the throwable as a string.
     */
    @NonNull
    public static String printStackTrace(@NonNull Throwable throwable) {
        final StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static void closeSilently(@Nullable Closeable closeable) {
        // A null argument is a no-op. Only IOException from close is swallowed; other exceptions
        // still propagate.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Throws a NullPointerException naming the argument when it is null.
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference, @NonNull String name) {
        if (reference == null) {
            // E.g. name "context" gives the message "[context] must not be null".
            throw new NullPointerException("[" + name + "] must not be null");
        }
        return reference;
    }

    /**
     * @return the suffix when it is a valid {@link Input#SUFFIX}, otherwise a new random one.
     */
    @NonNull
    public static String safeSuffix(@Nullable String suffix) {
        // An invalid suffix yields a new random value on each call, so callers should keep the
        // returned value rather than call again.
        return Input.SUFFIX.isValid(suffix) ? suffix : User.randomSuffix();
    }

    @Nullable
    private static PackageInfo packageInfo(@NonNull Context context) {
        try {
            // Flags 0 ask only for the basic fields, which is enough for the version name and
            // code.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
