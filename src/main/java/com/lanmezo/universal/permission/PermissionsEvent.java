package com.lanmezo.universal.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * This event is posted on the app event-bus by the {@link PermissionsActivity} when the system
 * return the result of its permission request.
 */
public class PermissionsEvent {
    @NonNull
    private final String[] permissions;
    @NonNull
    private final int[] grantResults;
    @NonNull
    private final boolean[] shouldShowRationales;
    private final boolean neverAskAgain;

    /**
     * The arrays are stored as passed, not copied, and share their indices.
     */
    public PermissionsEvent(@NonNull final String[] permissions, @NonNull final int[] grantResults, @NonNull final boolean[] shouldShowRationales, final boolean neverAskAgain) {
        this.permissions = permissions;
        this.grantResults = grantResults;
        this.shouldShowRationales = shouldShowRationales;
        this.neverAskAgain = neverAskAgain;
    }

    @Override
    public String toString() {
        return "PermissionsEvent{" +
                "permissions=" + Arrays.toString(permissions) +
                ", grantResults=" + Arrays.toString(grantResults) +
                ", shouldShowRationales=" + Arrays.toString(shouldShowRationales) +
                ", neverAskAgain=" + neverAskAgain +
                '}';
    }

    /**
     * Get whether none of the requested permissions has been denied.
     *
     * @return indicate whether the permissions have been granted or not.
     */
    public boolean granted() {
        // This matches Permissions.hasGrantedPermissions, so an empty result array counts as
        // granted.
        for (int result : grantResults)
            if (result == PackageManager.PERMISSION_DENIED)
                return false;
        return true;
    }

    /**
     * Whether a denied permission can no longer be requested ("Never ask again").
     *
     * @return whether the permissions can be requested or not.
     */
    public boolean neverAskAgain() {
        return neverAskAgain;
    }

    /**
     * For each requested permission, whether a rationale should be shown to the user.
     *
     * @return should a rationale be displayed to user.
     */
    @NonNull
    public boolean[] shouldShowRationales() {
        return shouldShowRationales;
    }
}
