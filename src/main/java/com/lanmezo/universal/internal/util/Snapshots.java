/*
 * Stores snapshots as JPEG files with random UUID names under universal/snapshots in the app
 * cache, and can clear that folder. One save path writes bytes the caller has already encoded. The
 * other encodes an NV21 frame buffer at full quality. setExifOrientation rewrites the orientation
 * tag of a saved file from the camera source and display. cleanup deletes the folder on a
 * background thread, and the next save recreates it.
 */
package com.lanmezo.universal.internal.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.UUID;

import net.midanex.sdk.VideoModule;
import net.midanex.sdk.util.CameraUtils;
import net.midanex.sdk.util.OldLogger;

public final class Snapshots {

  private static final OldLogger log = OldLogger.get("SNAPSHOTS");

  private static final String DIR = "universal/snapshots/";

  /**
   * Depth-first: children go first because File.delete fails on a non-empty directory; failures
   * are not reported.
   */
  @WorkerThread
  private static void deleteRecursive(@NonNull File file) {
    if (file.isDirectory()) {
      for (File child : file.listFiles()) {
        deleteRecursive(child);
      }
    }
    file.delete();
  }

  private static File dir(@NonNull Context context) {
    File file = new File(context.getCacheDir(), DIR);
    // Runs on each use, so the folder comes back after cleanup removed it; the result of mkdirs is
    // not checked.
    file.mkdirs();
    return file;
  }

  private static File file(@NonNull Context context) {
    return new File(dir(context), UUID.randomUUID().toString() + ".jpg");
  }

  @NonNull
  public static File save(@NonNull Context context, byte[] data) throws IOException {
    // The bytes are written unchanged, so they must already be JPEG data for the .jpg name to
    // match.
    File file = file(context);
    FileOutputStream out = new FileOutputStream(file);

    out.write(data);
    out.flush();
    out.close();

    return file;
  }

  public static void setExifOrientation(
      @NonNull Context context,
      @NonNull File snapshot,
      @NonNull VideoModule.CameraSource source) throws IOException {
    ExifInterface current = new ExifInterface(snapshot.getAbsolutePath());
    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();

    int angle = CameraUtils.getInternalPreviewCorrection(source, display);

    log.d("Snapshot correction: " + angle);

    int targetOrientation;

    // Only exact 90, 180 and 270 map to rotations; 0 or any other value, e.g. 45, gives
    // ORIENTATION_NORMAL.
    switch (angle) {
      case 90:
        targetOrientation = ExifInterface.ORIENTATION_ROTATE_90;
        break;
      case 180:
        targetOrientation = ExifInterface.ORIENTATION_ROTATE_180;
        break;
      case 270:
        targetOrientation = ExifInterface.ORIENTATION_ROTATE_270;
        break;
      default:
        targetOrientation = ExifInterface.ORIENTATION_NORMAL;
        break;
    }

    // The default -1 means the tag is absent, which logs as UNKNOWN without the warning below; the
    // warning fires only when UNDEFINED is stored.
    int original = current.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

    if (original == ExifInterface.ORIENTATION_UNDEFINED) {
      log.w("Snapshot exif orientation ignored, manual rotation required !");
    }

    log.d("Snapshot exif orientation: " +
        exifOrientationToString(original) +
        " -> " +
        exifOrientationToString(targetOrientation));

    // The new tag replaces the old one, and saveAttributes rewrites the file on disk.
    current.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(targetOrientation));
    current.saveAttributes();

    // Check orientation was set properly
    ExifInterface validation = new ExifInterface(snapshot.getAbsolutePath());
    // The reread only feeds the log; a mismatch is not acted on.
    int check = validation.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

    log.d("Snapshot exif orientation: " + exifOrientationToString(check));
  }

  private static String exifOrientationToString(int attribute) {
    switch (attribute) {
      case ExifInterface.ORIENTATION_NORMAL:
        return "ORIENTATION_NORMAL";
      case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
        return "ORIENTATION_FLIP_HORIZONTAL left right reversed mirror";
      case ExifInterface.ORIENTATION_FLIP_VERTICAL:
        return "ORIENTATION_FLIP_VERTICAL upside down mirror";
      case ExifInterface.ORIENTATION_ROTATE_180:
        return "ORIENTATION_ROTATE_180";
      case ExifInterface.ORIENTATION_ROTATE_270:
        return "ORIENTATION_ROTATE_270 rotate 270 to right it";
      case ExifInterface.ORIENTATION_ROTATE_90:
        return "ORIENTATION_ROTATE_90 rotate 90 cw to right it";
      case ExifInterface.ORIENTATION_TRANSPOSE:
        return "ORIENTATION_TRANSPOSE flipped about top-left <--> bottom-right axis";
      case ExifInterface.ORIENTATION_TRANSVERSE:
        return "ORIENTATION_TRANSVERSE flipped about top-right <--> bottom-left axis";
      case ExifInterface.ORIENTATION_UNDEFINED:
        return "ORIENTATION_UNDEFINED";
    }

    return "UNKNOWN";
  }

  @NonNull
  public static File save(
      @NonNull Context context,
      @NonNull ByteBuffer data,
      @NonNull Point size) throws IOException {
    File file = file(context);
    FileOutputStream out = new FileOutputStream(file);
    YuvImage img = null;

    // Rewinding sets the position to 0 so the whole buffer is copied even if it was read before;
    // the limit still bounds the copy.
    data.rewind();

    byte[] array = new byte[data.remaining()];

    data.get(array);

    // Expects NV21 with width*height*3/2 bytes, e.g. 640x480 needs 460800; null strides let
    // YuvImage take row strides from the width.
    img = new YuvImage(array, ImageFormat.NV21, size.x, size.y, null);

    // The rectangle covers the full frame, and 100 is the highest JPEG quality.
    img.compressToJpeg(new Rect(0, 0, size.x, size.y), 100, out);

    out.flush();
    out.close();

    return file;
  }

  // UTILS

  private Snapshots() {

  }

  public static void clearDirectory(File dir) {
    deleteRecursive(dir);
  }

  public static File getSnapshotDir(Context context) {
    return dir(context);
  }

  /**
   * Returns before deletion finishes, so files saved while it runs may be removed as well.
   */
  public static void cleanup(@NonNull final Context context) {
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        clearDirectory(getSnapshotDir(context));
      }
    });
  }
}
