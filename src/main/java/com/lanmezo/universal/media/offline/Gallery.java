/*
 * Lets the user pick existing media or files and turns the result into URIs. askPermission asks
 * for external-storage read access using the same PermissionsActivity pattern as Camera.
 * getGalleryIntent builds a multi-select GET_CONTENT intent limited to the MIME types of a PICK_
 * constant. After the picker returns, parseResult gathers every returned uri. It sends each
 * Downloads document through uriForDownloadFolder, which yields a file path uri, a cache copy, or
 * the original uri.
 */
package com.lanmezo.universal.media.offline;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lanmezo.universal.permission.PermissionsActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class Gallery {



    /**
     * Selectors for getGalleryIntent. A value outside 0 to 3 gets the same MIME list as
     * PICK_FILES.
     */
    public static final int PICK_PICTURE = 0;
    public static final int PICK_VIDEO = 1;
    public static final int PICK_MEDIA = 2;
    public static final int PICK_FILES = 3;

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }

    public static void askPermission(Context context, PermissionCallback callback) {

        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};

        if (hasPermissions(context, permissions)) {
            callback.onGranted();
        } else {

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

            PermissionsActivity.startFromOffline(context, permissionsResultReceiver, permissions);
        }
    }

    public static Intent getGalleryIntent(int MEDIA_TYPE) {

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("*/*");
        String[] mimeTypes;
        // Example: PICK_MEDIA allows images and videos only; PICK_FILES adds file, application and
        // text types.
        switch (MEDIA_TYPE) {
            case PICK_PICTURE:
                mimeTypes = new String[]{"image/*"};
                break;
            case PICK_VIDEO:
                mimeTypes = new String[]{"video/*"};
                break;
            case PICK_MEDIA:
                mimeTypes = new String[]{"image/*", "video/*"};
                break;
            case PICK_FILES:
            default:
                mimeTypes = new String[]{"image/*", "video/*", "file/*", "application/*", "text/*"};
                break;
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return intent;
    }

    private static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * Uris are appended in order: ClipData items first, then getData(). Nothing removes a uri that
     * appears in both.
     */
    public static List<Uri> parseResult(Context context, Intent data) {
        LinkedList<Uri> imagesEncodedList = new LinkedList<>();
        // Several items were picked
        if (data.getClipData() != null) {
            ClipData mClipData = data.getClipData();
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                if (FileUtils.isDownloadsDocument(item.getUri()))
                    imagesEncodedList.add(uriForDownloadFolder(context, item.getUri()));
                else
                    imagesEncodedList.add(item.getUri());
            }
        }
        final Uri dataUri = data.getData();
        if (dataUri != null) {
            if (FileUtils.isDownloadsDocument(dataUri))
                imagesEncodedList.add(uriForDownloadFolder(context, dataUri));
            else
                imagesEncodedList.add(dataUri);
        }
        return imagesEncodedList;
    }

    private static Uri uriForDownloadFolder(Context context, Uri dataUri) {
        // A "raw:" document id already holds a path, so its remainder is returned directly.
        // Example: "raw:/sdcard/Download/a.jpg" gives the uri "/sdcard/Download/a.jpg".
        final String docId = DocumentsContract.getDocumentId(dataUri);
        if (docId != null && docId.startsWith("raw:")) {
            return Uri.parse(docId.substring(4));
        }
        final String[] downloads = new String[]{
                "content://downloads/public_downloads",
                "content://downloads/my_downloads",
                "content://downloads/all_downloads"};
        // The three download roots are tried in order, and the first that gives a data-column path
        // wins, returned as a uri parsed from that bare path.
        for (String downloadUriStr : downloads) {
            // A failing lookup on one root, or an id that isn't a number, just moves on to the next root.
            try {
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse(downloadUriStr), Long.valueOf(docId));
                final String path = FileUtils.getDataColumn(context, contentUri, null, null);
                if (path != null)
                    return Uri.parse(path);
            } catch (Exception ignored) {
            }
        }
        // When no root returns a path, the content is copied into the cache under a generated
        // name, and that file's uri is returned; without a name the document's own uri is.
        String fileName = FileUtils.getFileName(context, dataUri);
        File file = FileUtils.generateFileName(fileName, FileUtils.getDocumentCacheDir(context));
        String path = null;
        if (file != null) {
            path = file.getAbsolutePath();
            // The copy is written here; path serves only as the target of this copy.
            FileUtils.saveFileFromUri(context, dataUri, path);
        }

        return file != null ? Uri.fromFile(file) : dataUri;
    }
}
