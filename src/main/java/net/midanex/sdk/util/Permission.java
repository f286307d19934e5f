/*
 * Maps a fixed set of Android manifest permissions to helpers that report whether the running
 * process holds one and fetch its user-facing description.
 */
package net.midanex.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;

public enum Permission {

    INTERNET(android.Manifest.permission.INTERNET),

    CAMERA(android.Manifest.permission.CAMERA),

    RECORD_AUDIO(android.Manifest.permission.RECORD_AUDIO),

    MODIFY_AUDIO_SETTINGS(android.Manifest.permission.MODIFY_AUDIO_SETTINGS),

    BLUETOOTH(android.Manifest.permission.BLUETOOTH),

    READ_PHONE_STATE(android.Manifest.permission.READ_PHONE_STATE);

    @NonNull
    private final String value;

    Permission(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    public String description(@NonNull Context context) {
        try {
            // Falls back to the raw permission name when the platform does not know the permission
            // or gives no description for it.
            final CharSequence cs = context.getPackageManager().getPermissionInfo(value, PackageManager.GET_META_DATA).loadDescription(context.getPackageManager());
            return cs == null ? value : cs.toString();
        } catch (PackageManager.NameNotFoundException ex) {
            return value;
        }
    }

    public boolean isGranted(@NonNull Context context) {
        // Checks against this process's own pid and uid, so the result reflects this app's grant.
        return context.checkPermission(value, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @NonNull
    public String value() {
        return value;
    }
}
