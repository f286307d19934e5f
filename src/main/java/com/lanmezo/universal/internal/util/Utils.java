/*
 * Static helpers for a video call screen. They decide whether local or remote video goes
 * fullscreen, and start or defer screen sharing and picture capture when outgoing video conflicts.
 * They also load, rotate and downscale images from content URIs using EXIF orientation, read files
 * with Okio, ask for USB camera permission and toast how a call ended. The fullscreen and
 * thumbnail checks build on one another, and the first two share the isScreenshare exclusion.
 * Images flow through loadBitmapFromFile, which calls getRotationAngleFromExif, getSizeThatFit and
 * getResizedBitmap in that order.
 */
package com.lanmezo.universal.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Size;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.ui.ScreenshareProducerMode;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.internal.view.ProgressivexImageView;
import com.lanmezo.universal.model.CallParameters;
import com.lanmezo.universal.model.Session;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.call.StatusEvent;

import okio.BufferedSource;
import okio.Okio;

public class Utils {

    /**
     * One shared instance; SimpleDateFormat keeps mutable state, so it must not be used from
     * several threads at once.
     */
    public static final SimpleDateFormat IMAGE_FILE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
    /**
     * Resolved against context.getFilesDir(), not external storage.
     */
    private static final String TMP_DIR = "universal/tmp/";

    /**
     * True only for a conference call whose consumer video is not fullscreen; a null or one-to-one
     * call gives false.
     */
    public static boolean canMainVideoConsumerGoThumbnail(@NonNull Session session, Call call) {
        if (call != null && call.isConference()) {
            return !videoConsumerToFullscreen(session, call);
        }
        return false;
    }

    /**
     * Only the directory is created here (mkdirs' result is ignored, so an existing directory is
     * fine); names have one-second resolution, so two calls in the same second give the same path.
     */
    private static File createCameraTmpFile(Context context) {
        File dir = new File(context.getFilesDir(), TMP_DIR);
        dir.mkdirs();

        File file = new File(dir, IMAGE_FILE_FORMAT.format(new Date()) + ".jpg");
        fixTmpFilePermission(file);

        return file;
    }

    /**
     * Below API 24 the file is made writable by every user; from API 24 on it is left as is.
     */
    @SuppressLint("SetWorldWritable")
    private static void fixTmpFilePermission(File file) {
        if (!SdkUtilsKt.isAtLeastSdk24()) {
            file.setWritable(true, false);
        }
    }

    /**
     * Only ever shrinks: if the fitted size is not smaller on either side, the same instance is
     * returned. Example: 4000x3000 into 1920x1080 fits to 1440x1080 and is scaled; 800x600 into
     * the same box is returned unchanged.
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, Size size) {
        Size toFit = new Size(bitmap.getWidth(), bitmap.getHeight());
        Size sizeToFit = getSizeThatFit(toFit, size);
        if (bitmap.getWidth() > sizeToFit.getWidth() || bitmap.getHeight() > sizeToFit.getHeight()) {
            return Bitmap.createScaledBitmap(bitmap, sizeToFit.getWidth(),
                    sizeToFit.getHeight(), true);
        } else {
            return bitmap;
        }
    }

    /**
     * Yields 0, 90, 180 or 270, or -1 when the stream cannot be read. Mirrored, transposed and
     * unknown orientations all map to 0.
     */
    public static int getRotationAngleFromExif(Context context, Uri uri) {
        int angle = 0;
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            ExifInterface exifInterface = new ExifInterface(input);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // -1 marks a read failure; rotateImageIfRequired only rotates on positive angles, so
            // it leaves the image as is.
            angle = -1;
        }


        return angle;
    }

    /**
     * Keeps the aspect ratio and may scale up as well as down. When the two sizes differ in
     * orientation, the box is turned to match the image. A square counts as portrait.
     */
    public static Size getSizeThatFit(Size toFit, Size size) {
        int originalWidth = toFit.getWidth();
        int originalHeight = toFit.getHeight();
        float originalRatio = (float) originalWidth / (float) originalHeight;
        float outputRatio = (float) size.getWidth() / (float) size.getHeight();

        int outputWidth;
        int outputHeight;
        float scaleRatio;
        // Same orientation: fit inside size as given. Example: 4000x3000 into 1920x1080 gives
        // scales 0.48 and 0.36, min 0.36, result 1440x1080.
        if ((originalRatio > 1 && outputRatio > 1) || (originalRatio <= 1 && outputRatio <= 1)) {
            float scaleW = size.getWidth() / (float) originalWidth;
            float scaleH = size.getHeight() / (float) originalHeight;
            scaleRatio = Float.min(scaleW, scaleH);
            // Flooring keeps the result within the bounds; a side that floors to 0 is raised to 1,
            // so callers can divide by it and scale to it.
            outputWidth = Math.max(1, (int) Math.floor(originalWidth * scaleRatio));
            outputHeight = Math.max(1, (int) Math.floor(originalHeight * scaleRatio));
        } else {
            // Mixed orientation: the box is swapped so the image's width is bounded by size's
            // height. Example: 3000x4000 into 1920x1080 gives scales 1080/3000=0.36 and
            // 1920/4000=0.48, min 0.36, result 1080x1440.
            float scaleW = size.getHeight() / (float) originalWidth;
            float scaleH = size.getWidth() / (float) originalHeight;
            scaleRatio = Float.min(scaleW, scaleH);
            outputWidth = Math.max(1, (int) Math.floor(originalWidth * scaleRatio));
            outputHeight = Math.max(1, (int) Math.floor(originalHeight * scaleRatio));
        }

        return new Size(outputWidth, outputHeight);
    }


    /**
     * Stricter than isSendingScreencast: it also needs the producer to be a ScreenCastOverlay.
     */
    public static boolean isScreenCasting(@NonNull Session session, @NonNull Call call) {
        ScreenshareModule screenshare = call.screenshare();
        return screenshare.isSending() && screenshare.producer() instanceof ScreenCastOverlay
                && session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN;
    }

    /**
     * Decodes in two passes. The first reads only the bounds. The second decodes subsampled, and
     * the result is then rotated by EXIF and finally resized exactly to fit expectedSize. Returns
     * null if the full decode fails.
     */
    public static Bitmap loadBitmapFromFile(Context context, Uri imageUri, Size expectedSize) throws FileNotFoundException, IOException {
        int rotationAngle = getRotationAngleFromExif(context, imageUri);

        Matrix rotationMatrix = new Matrix();
        rotationMatrix.postRotate(rotationAngle);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        InputStream input = context.getContentResolver().openInputStream(imageUri);

        BitmapFactory.decodeStream(input, null, o);
        int originalWidth = o.outWidth;
        int originalHeight = o.outHeight;

        Size sizeToResize = getSizeThatFit(new Size(originalWidth, originalHeight), expectedSize);
        // Integer division rounds down, and min picks the smaller ratio, so the sampled bitmap is
        // never smaller than the fitted size. Example: 4000x3000 into 1000x1000 fits to 1000x750,
        // ratios 4 and 4, so the decode is 1000x750. BitmapFactory rounds inSampleSize down to a
        // power of two.
        int widthRatio = originalWidth / sizeToResize.getWidth();
        int heightRatio = originalHeight / sizeToResize.getHeight();
        int maxRatio = Math.min(widthRatio, heightRatio);
        o.inJustDecodeBounds = false;
        o.inSampleSize = maxRatio;
        o.inPurgeable = true;

        input.close();

        // The bounds pass consumed the first stream, so a fresh one is opened for the real decode.
        input = context.getContentResolver().openInputStream(imageUri);
        Bitmap bmp = BitmapFactory.decodeStream(input, null, o);
        if (bmp == null) {
            return null;
        }

        // Rotation happens before resizing. getSizeThatFit handles a 90 or 270 degree swap of
        // width and height by turning the box.
        Bitmap bmpRotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), rotationMatrix, true);
        Bitmap bmpResized = getResizedBitmap(bmpRotated, expectedSize);
        // createBitmap and getResizedBitmap may hand back their input, so never recycle the returned bitmap
        if (bmp != bmpResized) {
            bmp.recycle();
        }
        if (bmpRotated != bmpResized) {
            bmpRotated.recycle();
        }

        input.close();

        return bmpResized;
    }

    /**
     * Returns the whole file, or null on any exception such as a missing file; an empty file gives
     * an empty array, not null.
     */
    public static byte[] readFileAsByteArray(File file) {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            return source.readByteArray();
        } catch (Exception e) {

        } finally {
            net.midanex.sdk.util.Utils.closeSilently(source);
        }

        return null;
    }

    /**
     * Decodes as UTF-8; null on any exception, an empty string for an empty file.
     */
    public static String readFileAsString(File file) {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            return source.readUtf8();
        } catch (Exception e) {

        } finally {
            net.midanex.sdk.util.Utils.closeSilently(source);
        }

        return null;
    }

    /**
     * True means the picture can proceed now. False is returned when the use case forbids outgoing
     * video during a picture and video is being sent. Video is then marked for restart, its
     * producer released, and it is stopped with videoStopPending set first.
     */
    public static boolean requestProgressivexWithOrWithoutVideo(@NonNull Session session, @NonNull Call call, ProgressivexImageView progressivexImageView) {
        VideoModule video = call.video();

        boolean notSupportedVideoOutWhilePicture = !session.usecase.videoOutWhilePicture(session.config);
        boolean isSendingVideo = video.isSending();

        if (notSupportedVideoOutWhilePicture && isSendingVideo) {
            session.parameters.restartVideoAfterPicture = true;
            video.releaseProducer();
            session.parameters.videoStopPending = true;
            video.stop();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns false while a remote share is being received, and any existing share producer is
     * released before deciding. Whether video may stay on is decided by the same
     * videoOutWhilePicture rule used for pictures. True is returned only when a share is already
     * being sent and video needs no stopping.
     */
    public static boolean requestScreenshareWithOrWithoutVideo(@NonNull Session session, @NonNull Call call) {
        ScreenshareModule screenshare = call.screenshare();
        if (screenshare.isReceiving()) {
            return false;
        }

        screenshare.releaseProducer();

        VideoModule video = call.video();

        boolean notSupportedVideoOutWhileScreenShare = !session.usecase.videoOutWhilePicture(session.config);
        boolean isSendingVideo = video.isSending();
        boolean isSendingScreenShare = screenshare.isSending();

        if (notSupportedVideoOutWhileScreenShare && isSendingVideo) {
            if (!isSendingScreenShare) {
                // A share that is not yet running is handed to a DelayedStopVideoRestartShare
                // registered for this call on the SDK bus, instead of being started here.
                Rtcc.instance().bus().register(new DelayedStopVideoRestartShare(call));
            }
            session.parameters.restartVideoAfterPicture = true;
            video.releaseProducer();
            session.parameters.videoStopPending = true;
            video.stop();
            return false;
        } else {
            if (!isSendingScreenShare) {
                // Starting is asynchronous from the caller's view, so false is returned even
                // though the share was requested.
                screenshare.start();
                return false;
            } else {
                return true;
            }
        }
    }


    /**
     * Returns early for instant apps, for a null call, when no video is being sent, and when
     * parameters forbid USB cameras. Null parameters count as allowed. Permission is requested
     * only for a present device that lacks it.
     */
    public static void requestUsbCameraIfNeeded(@NonNull Context context, @Nullable Call call, @Nullable CallParameters parameters) {
        Logger.INSTANCE.d("USBCamerarequestUsbCameraIfNeeded() called with: context = [" + context + "]", null);

        if(InstantAppWrapper.isInstantApp(context)){
            return;
        }

        if(call == null){
            return;
        }

        if(!call.video().isSending()){
            return;
        }

        if(parameters != null && !parameters.allowUsbCamera){
            return;
        }

        Device device = DeviceManager.instance(context).getDevice();
        if (device != null && !device.hasPermission()) {
            Logger.INSTANCE.d("USBCamerarequestUsbCameraIfNeeded: requestPermission", null);
            device.requestPermission();
        }
    }

    /**
     * Rotates about the origin with filtering, keeping the full source.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * A URI without a path, a 0 angle and the -1 read failure all return img itself.
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, Context context, Uri file) throws IOException {
        if (file.getPath() == null) {
            return img;
        }
        int rotation = getRotationAngleFromExif(context, file);
        if (rotation > 0) {
            return rotateImage(img, rotation);
        }

        return img;
    }

    public static void toastCallReport(@NonNull StatusEvent event, @NonNull Context context) {
        // Toast call report
        Call call = event.call();
        Call.EndReason endReason = call.endReason();
        // A zero active duration, or no end reason, gives the error toast. Reasons other than the
        // three listed show nothing.
        if (endReason != null && call.activeDuration() != 0) {
            switch (endReason) {
                case LOCAL:
                    com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_locally_ended);
                    break;
                case REMOTE:
                    com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_remotely_ended);
                    break;
                case UNEXPECTED:
                    com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_ended_unexpected);
                    break;
                default:
                    break;
            }
        } else {
            com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_error);
        }
    }

    /**
     * Checks run in order. A received share, or a non-screencast share being sent, gives false,
     * and so does a running ProgressivexImageView. Receive-only video, or no camera source, gives
     * true. Otherwise the answer is true when not sending or using the front camera, provided the
     * producer is not the player view.
     */
    public static boolean videoConsumerToFullscreen(@NonNull Session session, Call call) {
        if (call == null) {
            return false;
        }

        ScreenshareModule screenshare = call.screenshare();
        if (isScreenshare(session, call, screenshare)) {
            return false;
        }

        if (ProgressivexImageView.isRunning()) {
            return false;
        }

        VideoModule video = call.video();
        if (video.isReceiving() && !video.isSending()) {
            return true;
        }

        VideoModule.CameraSource cameraSource = call.parameters().cameraSource();
        if (cameraSource == null) {
            return true;
        }

        return (!video.isSending() || !cameraSource.isBack())
                && !VideoProducerExtensionsKt.isMyVideoProducerPlayerView(video.producer());
    }

    /**
     * With video both ways, a known camera source and no ProgressivexImageView running, this
     * returns the opposite of videoConsumerToFullscreen.
     */
    public static boolean videoProducerToFullscreen(@NonNull Session session, Call call) {
        if (call == null) {
            return false;
        }

        ScreenshareModule screenshare = call.screenshare();
        if (isScreenshare(session, call, screenshare)) {
            return false;
        }

        VideoModule video = call.video();
        if (video.isSending() && !video.isReceiving()) {
            return true;
        }

        // Reaching here means video is either sent and received, or not sent at all; the latter
        // always gives true.
        if (call.video().isSending()) {
            VideoModule.CameraSource cameraSource = call.parameters().cameraSource();
            if (cameraSource == null) {
                return false;
            }
            return cameraSource.isBack() || VideoProducerExtensionsKt.isMyVideoProducerPlayerView(call.video().producer());
        } else {
            return true;
        }
    }

    /**
     * Receiving any share, or sending one that is not a screencast, blocks fullscreen; a
     * screencast does not.
     */
    private static boolean isScreenshare(@NonNull Session session, @NonNull Call call, @NonNull ScreenshareModule screenshare) {
        return screenshare.isReceiving() || (screenshare.isSending() && !isSendingScreencast(session, call));
    }

    /**
     * Checks only the producer mode, unlike isScreenCasting.
     */
    private static boolean isSendingScreencast(@NonNull Session session, @NonNull Call call) {
        return call.screenshare().isSending()
                && session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN;
    }
}
