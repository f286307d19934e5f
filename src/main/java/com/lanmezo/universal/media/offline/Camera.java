/*
 * Prepares offline capture from the camera. askPermission checks the camera and
 * external-storage-write permissions. It calls back at once if both are granted; otherwise it
 * opens PermissionsActivity with a receiver that forwards the result. getCameraIntent builds a
 * chooser whose main entry is a document picker, with image capture and video capture offered
 * first. It returns the chooser together with both output URIs, so the caller can find whatever
 * the chosen app wrote.
 */
package com.lanmezo.universal.media.offline;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanmezo.universal.internal.UniversalFileProvider;
import com.lanmezo.universal.permission.PermissionsActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Camera {

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public static void askPermission(Context appContext, PermissionCallback callback) {

        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (hasPermissions(appContext, permissions)) {
            callback.onGranted();
        } else {

            // The Handler decides which thread receives the result, namely the one calling
            // askPermission. Both kinds of denial, temporary and permanent, reach the same
            // onDenied.
            PermissionsActivity.PermissionsResultReceiver permissionsResultReceiver = new PermissionsActivity.PermissionsResultReceiver(new Handler()) {
                @Override
                public void onPermissionsGranted() {
                    callback.onGranted();
                }

                @Override
                public void onPermissionsDenied(boolean forever) {
                    callback.onDenied();
                }
            };

            PermissionsActivity.startFromOffline(appContext, permissionsResultReceiver, permissions);
        }
    }

    /**
     * Each call inserts a new MediaStore image row titled "picN" + i, even if the user then picks
     * the document or video option.
     */
    public static IntentUri getCameraIntent(Context context, int i) {

        // Video capture writes to a FileProvider uri; EXTRA_VIDEO_QUALITY 1 asks for high quality.
        Intent intentDoNotUse = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Can be null when the Movies subdirectory cannot be created, and then EXTRA_OUTPUT is
        // null.
        Uri videoUri = getOutputMediaFile(context, 3);
        intentDoNotUse.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);
        intentDoNotUse.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "picN" + i);
        values.put(MediaStore.Images.Media.DESCRIPTION, "offlinesg");
        Uri imageUri = context.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Bricolage to run Photo and Video Action
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        Intent pickIntent = new Intent(Intent.ACTION_CHOOSER);
        Intent documentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        documentIntent.addCategory(Intent.CATEGORY_OPENABLE);

        // Image capture is listed before video capture in the chooser.
        Intent[] intentArray = {intent, intentDoNotUse};
        // EXTRA_INTENT is the chooser's main target, here the openable-document picker; the two
        // capture intents are added through EXTRA_INITIAL_INTENTS.
        pickIntent.putExtra(Intent.EXTRA_INTENT, documentIntent);
        pickIntent.putExtra(Intent.EXTRA_TITLE, "Choose an action");
        pickIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        return new IntentUri(pickIntent, imageUri, videoUri);
    }


    /**
     * Only type 3 yields a URI: a timestamped .mp4 under Movies/SMW_VIDEO, shared through the
     * UniversalFileProvider. Any other type, or a directory that can't be created, gives null.
     */
    private static Uri getOutputMediaFile(Context context, int type) {

        String state = Environment.getExternalStorageState();
        if (state != null) {

            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "SMW_VIDEO");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            // Default-locale timestamp to the second, so two calls within the same second produce
            // the same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            if (type == 3) {
                return FileProvider.getUriForFile(context, UniversalFileProvider.getAuthority(context),
                        new File(mediaStorageDir.getPath() + File.separator.toString() + "VID_" + timeStamp + ".mp4"));
            }
        }
        return null;

    }

    /**
     * True only when every listed permission is granted; an empty list gives true.
     */
    private static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}
