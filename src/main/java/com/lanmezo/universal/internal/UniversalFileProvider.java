/*
 * Extends the AndroidX FileProvider with static helpers that grant and revoke read and write
 * access to a content URI. grantReadWritePermission finds every activity that can handle an intent
 * and grants each one's package access to the URI. revokeReadWritePermission withdraws both flags,
 * and getAuthority builds the authority string from the app's package name.
 */
package com.lanmezo.universal.internal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.util.List;

@Keep
public class UniversalFileProvider extends FileProvider {

    public static void grantReadWritePermission(
            @NonNull final Context context,
            final Intent intent,
            final Uri uri
    ) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones an
        // implicit start would offer. An empty result grants nothing.
        final List<ResolveInfo> resInfoList =
                context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    @NonNull
    public static String getAuthority(@NonNull final Context context) {
        // Appends a fixed suffix to the package name, so com.example.app yields
        // com.example.app.universalfileprovider.
        return context.getPackageName() + ".universalfileprovider";
    }

    public static void revokeReadWritePermission(
            @NonNull final Context context,
            final Uri uri
    ) {
        // A null URI is ignored, so callers can revoke without checking first.
        if (uri != null) {
            context.revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }
}
