/*
 * Chooses which runtime permissions the app needs for the current device and install type, and
 * checks them. Instant apps get the three base permissions on every SDK level; installed apps add
 * READ_PHONE_STATE from SDK 30 and POST_NOTIFICATIONS from SDK 33.
 */
package com.lanmezo.universal.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.utils.SdkUtilsKt;

final public class Permissions {
    /**
     * The base set used by installed apps below SDK 30.
     */
    public final static String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    public final static String[] REQUIRED_PERMISSIONS30 = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE
    };
    public final static String[] REQUIRED_PERMISSIONS33 = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.POST_NOTIFICATIONS
    };
    // Note: Instant apps do not have "android.permission.READ_PHONE_STATE" permission.
    public final static String[] REQUIRED_PERMISSIONS_INSTANTAPP = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
    public final static String[] REQUIRED_PERMISSIONS30_INSTANTAPP = {
            Manifest.permission.INTERNET,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    @NonNull
    public static String[] getPermissionList(@NonNull final Context context) {
        // Both instant-app checks return the same contents, and they run before the SDK checks, so
        // an instant app never gets READ_PHONE_STATE.
        if (SdkUtilsKt.isAtLeastSdk30() && InstantAppWrapper.isInstantApp(context)) {
            return REQUIRED_PERMISSIONS30_INSTANTAPP;
        }
        if (InstantAppWrapper.isInstantApp(context)) {
            return REQUIRED_PERMISSIONS_INSTANTAPP;
        }

        // SDK 33 is tested before 30 because every SDK 33 device also passes the 30 check.
        if (SdkUtilsKt.isAtLeastSdk33()) {
            return REQUIRED_PERMISSIONS33;
        }

        if (SdkUtilsKt.isAtLeastSdk30()) {
            return REQUIRED_PERMISSIONS30;
        }

        return REQUIRED_PERMISSIONS;
    }

    /**
     * Stops at the first permission not granted; true only when every listed permission is
     * granted.
     */
    public static boolean hasRequiredPermissions(@NonNull final Context context) {
        final String[] permissions = getPermissionList(context);

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only PERMISSION_DENIED counts as a refusal, and an empty array yields true.
     */
    public static boolean hasGrantedPermissions(@NonNull final int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }
}
