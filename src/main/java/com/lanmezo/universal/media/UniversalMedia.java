/*
 * Public entry point to stored media. It lists the export, failure, local and upload directories,
 * builds share and view intents over FileProvider URIs, wipes the storage root, and starts
 * exporting or uploading. Construction keeps the application context and, when the media-export
 * feature is on, registers the exporter singleton on the SDK bus.
 */
package com.lanmezo.universal.media;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.FileProvider;

import com.lanmezo.universal.internal.UniversalFileProvider;
import com.lanmezo.universal.util.Feature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.Rtcc;

public class UniversalMedia {

    @NonNull
    private final Context context;

    public UniversalMedia(@NonNull Context context) {
        // Only the application context is kept, so this object does not hold on to an activity.
        this.context = context.getApplicationContext();

        if (Feature.MEDIA_EXPORT.isEnabled(context)) {
            // initialize media exporter and register it to the bus.
            Rtcc.instance().bus().register(MediaExporter.instance(context));
        }
    }

    /**
     * invalidate all media files
     */
    public void invalidate() {
        // Deletion runs on a new thread, so this returns before the files are gone; a list call
        // right after it can still see them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaStorage.deleteRecursively(MediaStorage.getRootDirectory(context));
            }
        }).start();
    }

    @Nullable
    public Intent share(@NonNull Media... medias) {
        final String authority = UniversalFileProvider.getAuthority(context);
        final ArrayList<Uri> uris = new ArrayList<>(medias.length);

        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // NEW_TASK lets the intent be started from a non-activity context such as the application
        // context kept here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        for (Media media : medias) {
            // getUriForFile throws IllegalArgumentException if the image lies outside the
            // provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, authority, media.image());
            UniversalFileProvider.grantReadWritePermission(context, intent, uri);

            uris.add(uri);
        }

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        List<ResolveInfo> resolvedActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Null means no installed app accepts the images. With no medias the stream list is empty,
        // but the intent is still returned if any app resolves it.
        if (resolvedActivities.isEmpty()) {
            return null;
        }

        // grant read and write permission for every activity able to handle this intent
        for (ResolveInfo resolveInfo : resolvedActivities) {
            String packageName = resolveInfo.activityInfo.packageName;

            for (Uri uri : uris) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }

        return intent;
    }

    @Nullable
    public Intent view(@NonNull Media media) {
        File path = media.image();
        // A missing image file returns null before any URI is built or permission granted.
        if (!path.exists()) {
            return null;
        }

        final String authority = UniversalFileProvider.getAuthority(context);
        Uri uri = FileProvider.getUriForFile(context, authority, path);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        UniversalFileProvider.grantReadWritePermission(context, intent, uri);

        List<ResolveInfo> resolvedActivities = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolvedActivities.isEmpty()) {
            return null;
        }

        // grant read and write permission for every activity able to handle this intent
        for (ResolveInfo resolveInfo : resolvedActivities) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission
                    (
                            packageName,
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    );
        }
        return intent;
    }

    /**
     * Returns the exporter for the application context whether or not the export feature is
     * enabled.
     */
    public MediaExporter exporter() {
        return MediaExporter.instance(context);
    }

    @NonNull
    public List<Media> exports() {
        // Like the other list calls, this scans its directory on the calling thread.
        return MediaStorage.listMedia(MediaStorage.getExportDirectory(context));
    }

    @NonNull
    public List<Media> failures() {
        return MediaStorage.listMedia(MediaStorage.getFailureDirectory(context));
    }

    @NonNull
    public List<Media> locals() {
        return MediaStorage.listMedia(MediaStorage.getLocalDirectory(context));
    }

    /**
     * Ask the exporter to check for files to export.
     */
    @AnyThread
    public void triggerExport() {
        // Can be called from any thread; the exporter does the check.
        exporter().check();
    }

    /**
     * Start the upload service if there are media files in the upload directory.
     */
    @UiThread
    public void triggerUpload() {
        // AsyncTask.execute runs the check on AsyncTask's serial background executor, so the
        // UI-thread caller does not wait for it. The service starts only if upload media exist.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (MediaStorage.hasUploadMedia(context)) {
                    UploaderService.start(context);
                }
            }
        });
    }

    @NonNull
    public List<Media> uploads() {
        // Lists the media waiting in the upload directory, the same place triggerUpload checks
        // before starting the service.
        return MediaStorage.listMedia(MediaStorage.getUploadDirectory(context));
    }

}
