/*
 * Static helpers for the legacy android.hardware.Camera API: device feature checks, NV21 buffer
 * sizing, reading camera state, and opening and configuring a camera for a call. initCamera picks
 * a camera source from Call.Parameters, opens it, sets the display orientation, then passes a
 * single Camera.Parameters object through the private setters and applies it once. Most public
 * getters and setters fetch fresh parameters through getParameters and hand them to a private
 * overload of the same name. The public setters then write the parameters back, printing and
 * dropping any exception. The private overloads accept null parameters and then do nothing or
 * return false or 0. The preview size must be set before the picture size, because the picture
 * size is matched to the preview's aspect ratio.
 */
package net.midanex.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.Size;
import android.view.Display;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.VideoModule;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class CameraUtils {

    // Debug logger; the log.d() checks below keep the size lists from being formatted when debug
    // output is off.
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CAMERA);

    // These four checks read features the device declares to PackageManager, without opening a
    // camera; the isXAvailable methods instead ask an opened camera's parameters.
    public static boolean checkAutoFocus(@NonNull final Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public static boolean checkCamera(@NonNull final Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA);
    }

    public static boolean checkFlash(@NonNull final Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_FLASH);
    }

    public static boolean checkFront(@NonNull final Context context) {
        return Utils.hasSystemFeature(context, PackageManager.FEATURE_CAMERA_FRONT);
    }

    // ByteBuffer.allocate returns a heap buffer backed by an array, so array() returns that array
    // directly, sized for one NV21 frame.
    public static byte[] createYuvBuffer(final int width, final int height) {
        return createYuvByteBuffer(width, height).array();
    }

    // The lint suppression covers passing an ImageFormat constant to
    // PixelFormat.getPixelFormatInfo.
    @SuppressLint("WrongConstant")
    public static ByteBuffer createYuvByteBuffer(final int width, final int height) {
        PixelFormat pixelFormat = new PixelFormat();
        PixelFormat.getPixelFormatInfo(ImageFormat.NV21, pixelFormat);
        // NV21 stores 12 bits per pixel, so 640x480 gives 640*480*12/8 = 460800 bytes. The
        // multiplication happens before the divide, so no fractional byte is lost, but the int
        // product can overflow for very large sizes.
        int bufferSize = width * height * pixelFormat.bitsPerPixel / 8;
        return ByteBuffer.allocate(bufferSize);
    }

    // flatten yields key=value pairs joined by semicolons, so the result is one pair per line;
    // null when the parameters cannot be read.
    public static String dump(final Camera camera) {
        Camera.Parameters parameters = getParameters(camera);
        return parameters == null ? null : parameters.flatten().replace(";", "\n");
    }

    // A source already set on the call is used as is. Otherwise the first available source is
    // written back into callParameters, so later reads of the call see the same camera. Returns
    // null only when no camera is available.
    @Nullable
    private static VideoModule.CameraSource extractCameraSource(
            @NonNull final Call.Parameters callParameters
    ) {
        VideoModule.CameraSource cameraSource;

        if ((cameraSource = callParameters.cameraSource()) == null) {
            if ((cameraSource = VideoModule.CameraSource.getFirstAvailable()) == null) {
                return null;
            }
            callParameters.cameraSource(cameraSource);
        }

        return cameraSource;
    }

    // Keeps only supported sizes whose float width/height ratio equals the preview's exactly. It
    // picks the smallest of them whose area is at least the desired area, else the largest of
    // them, and returns null if no size shares the ratio. Example: preview 1280x720 and desired
    // 1920x1080 (area 2073600), with supported 4000x2250, 1920x1080, 1280x720 and 4000x3000. The
    // 4:3 size is dropped, and 1920x1080 wins because its area equals the desired area and is
    // smaller than 4000x2250's.
    @Nullable
    private static Camera.Size findBestPictureSize(
            @NonNull final Camera.Size preview,
            final Size desired,
            final List<Camera.Size> supported
    ) {
        final float previewRatio = (float) preview.width / preview.height;
        final int desiredWidth = desired.getWidth();
        final int desiredArea = desiredWidth * desired.getHeight();

        if (log.d()) {
            StringBuilder sb = new StringBuilder();
            for (Camera.Size size : supported) {
                sb.append(size.width).append('x').append(size.height).append('@');
                sb.append(String.format(Locale.US, "%.2f", (float) size.width / size.height)).append(' ');
            }
            log.d("findBestPictureSize(%d:%d@%f, [%s])",
                    desired.getWidth(),
                    desired.getHeight(),
                    previewRatio,
                    sb.toString()
            );
        }

        Camera.Size biggest = null;
        Camera.Size candidate;
        Camera.Size bestCandidate = null;
        int candidateArea;
        int biggestArea = 0;
        // Despite the name, this holds the area of the current bestCandidate, not a difference; it
        // is only read once bestCandidate is non-null.
        int minGreaterDiff = 0;

        HashSet<Camera.Size> candidates = new HashSet<>();

        for (int i = 0; i < supported.size(); i++) {
            candidate = supported.get(i);

            // find same ratio

            if (previewRatio != (float) candidate.width / candidate.height) {
                continue;
            }
            candidates.add(candidate);
        }

        if (log.d()) {
            StringBuilder sb = new StringBuilder();
            for (Camera.Size size : candidates) {
                sb.append(size.width).append('x').append(size.height).append(' ');
            }
            log.d("findBestPictureSize() -> candidates: [%s]", sb.toString());
        }

        // HashSet iteration order is unspecified. With the <= test, which of two equal-area
        // candidates wins depends on that order.
        for (Camera.Size candidate0 : candidates) {
            candidateArea = candidate0.width * candidate0.height;

            if (candidateArea >= desiredArea) {
                // find the smallest one with area greater then desired area
                if (bestCandidate == null || candidateArea <= minGreaterDiff) {
                    bestCandidate = candidate0;
                    minGreaterDiff = candidateArea;
                }
            }

            if (biggest == null || candidateArea > biggestArea) {
                biggest = candidate0;
                biggestArea = candidateArea;
            }
        }

        // No same-ratio size reaches the desired area, so the largest same-ratio size is used;
        // this stays null when the candidate set is empty.
        if (bestCandidate == null) {
            bestCandidate = biggest;
        }

        log.d("findBestPictureSize() -> " + (bestCandidate != null ? bestCandidate.width + "x" + bestCandidate.height : null));
        return bestCandidate;
    }

    // Camera fps ranges are scaled by 1000, so 30 fps becomes 30000. A fixed range [d,d] is
    // returned at once. Otherwise it keeps ranges that start exactly at d and go higher, and picks
    // the one with the lowest maximum. Example: desired 30 with [15000,30000], [30000,60000] and
    // [30000,45000] gives [30000,45000]. Returns null when no range starts at d, and the caller
    // then keeps the current range.
    private static int[] findBestPreviewFps(int desiredFPS, List<int[]> supported) {
        desiredFPS = desiredFPS * 1000;

        if (log.d()) {
            StringBuilder sb = new StringBuilder();
            for (int[] s : supported) {
                sb.append(s[0]).append('-').append(s[1]).append(' ');
            }
            log.d("findBestPreviewFps(%d, %s)", desiredFPS, sb.toString());
        }

        // The int[] elements are compared by identity here, so the set only gathers the matching
        // ranges and does not merge equal ones.
        HashSet<int[]> candidates = new HashSet<>();
        for (int i = 0; i < supported.size(); i++) {
            int[] s = supported.get(i);
            if (s[0] == desiredFPS && s[1] == desiredFPS) {
                return s;
            } else if (s[0] == desiredFPS && s[1] > desiredFPS) {
                candidates.add(s);
            }
        }

        int[] candidate = null;
        int max = Integer.MAX_VALUE;

        if (log.d()) {
            StringBuilder sb = new StringBuilder();
            for (int[] s : candidates) {
                sb.append(s[0]).append('x').append(s[1]).append(' ');
            }
            log.d("findBestPreviewFps() -> candidates: [%s]", sb.toString());
        }

        for (int[] s : candidates) {
            if (s[1] < max) {
                max = s[1];
                candidate = s;
            }
        }

        log.d("findBestPreviewFps() -> " + (candidate != null ? candidate[0] + ":" + candidate[1] : null));
        return candidate;
    }

    // An exact match in either orientation is returned at once, so 720x1280 matches a 1280x720
    // request. Otherwise the candidates share the width or the height without swapping, and the
    // one whose area is closest to width*height wins. Example: 1280x720 (921600) with 1280x960
    // (diff 307200), 960x720 (diff 230400) and 640x480 (shares neither) gives 960x720. Returns
    // null if nothing shares a side.
    @Nullable
    private static Camera.Size findBestPreviewSize(
            final int width,
            final int height,
            final List<Camera.Size> supported
    ) {
        if (log.d()) {
            StringBuilder sb = new StringBuilder();
            for (Camera.Size size : supported) {
                sb.append(size.width).append('x').append(size.height).append(' ');
            }
            log.d("findBestPreviewSize(%d, %d, [%s])", width, height, sb.toString());
        }

        Camera.Size size;

        HashSet<Camera.Size> candidates = new HashSet<>();
        for (int i = 0; i < supported.size(); i++) {
            size = supported.get(i);
            if (width == size.width && height == size.height) {
                return size;
            }
            if (width == size.height && height == size.width) {
                return size;
            }
            if (size.width == width || size.height == height) {
                candidates.add(size);
            }
        }

        if (log.d()) {
            StringBuilder sb = new StringBuilder();
            for (Camera.Size s : candidates) {
                sb.append(s.width).append('x').append(s.height).append(' ');
            }
            log.d("findBestPreviewSize() -> candidates: [%s]", sb.toString());
        }

        int wantedArea = width * height;
        int diff = Integer.MAX_VALUE;
        int size_area;
        Camera.Size best = null;

        for (Camera.Size s : candidates) {
            size_area = s.width * s.height;
            int abs = Math.abs(wantedArea - size_area);
            // The strict < keeps the first candidate in set order when two are equally close.
            if (abs < diff) {
                diff = abs;
                best = s;
            }
        }

        log.d("findBestPreviewSize() -> " + (best != null ? best.width + "x" + best.height : null));

        return best;
    }

    // The value for Camera.setDisplayOrientation: the sensor orientation combined with the screen
    // rotation. For the front camera it is negated to undo the mirrored preview. Front camera at
    // 270 with no rotation gives (360 - 270) % 360 = 90; back camera at 90 with rotation 90 gives
    // 0.
    private static int getDisplayPreviewCorrection(
            @NonNull final VideoModule.CameraSource source,
            @NonNull final Display display
    ) {
        int degrees = displayRotationToDegree(display.getRotation());

        if (source.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (source.orientation + degrees) % 360) % 360;
        }
        return (source.orientation - degrees + 360) % 360;
    }

    @Nullable
    private static String getEffect(@Nullable Camera.Parameters parameters) {
        return parameters != null ? parameters.getColorEffect() : null;
    }

    @Nullable
    public static String getEffect(@Nullable final Camera camera) {
        return camera == null ? null : getEffect(getParameters(camera));
    }

    // Same as the display correction for the back camera. For the front camera it skips the mirror
    // negation, so front camera 270 with no rotation gives 270 here against 90 for the display.
    // Returns 0 when either argument is null.
    public static int getInternalPreviewCorrection(
            VideoModule.CameraSource source,
            Display display
    ) {
        if (source == null || display == null) {
            return 0;
        }
        int degrees = displayRotationToDegree(display.getRotation());
        if (source.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (source.orientation + degrees) % 360;
        }
        return (source.orientation - degrees + 360) % 360;
    }

    // Exceptions from getParameters, such as when the camera cannot be accessed, are printed and
    // turned into null; every getter and setter in this class relies on that null instead of an
    // exception.
    @Nullable
    private static Camera.Parameters getParameters(@Nullable final Camera camera) {
        if (camera == null) {
            return null;
        }
        try {
            return camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Zoom as a 0..1 fraction of the maximum: zoom 15 of max 30 gives 0.5. A maxZoom of 0 returns
    // 0 instead of dividing, and null parameters also give 0.
    private static float getZoom(@Nullable Camera.Parameters parameters) {
        if (parameters == null) {
            return 0;
        }
        int maxZoom = parameters.getMaxZoom();
        float zoom = parameters.getZoom();
        return maxZoom == 0 ? 0 : zoom / maxZoom;
    }

    public static float getZoom(@Nullable final Camera camera) {
        return camera == null ? 0 : getZoom(getParameters(camera));
    }

    // Opens and configures the camera for a call, or returns null when no camera source exists.
    // Camera.open throws a RuntimeException when the camera cannot be connected, and that
    // exception reaches the caller.
    @Nullable
    public static Camera initCamera(
            @NonNull final Call.Parameters callParameters,
            @Nullable final Size rwResolution,
            @NonNull final Display display
    ) throws RuntimeException {
        // extract source from call parameters
        VideoModule.CameraSource source = extractCameraSource(callParameters);

        if (source == null) return null;

        // open camera
        Camera camera = Camera.open(source.id);
        // The display orientation is set on the camera directly, so it stays in place even if
        // applying the parameters below fails.
        setPreviewOrientation(camera, source, display);

        // setup parameters

        Camera.Parameters parameters = getParameters(camera);

        // Preview size comes first because setPictureProfile reads the chosen preview size, both
        // as the ratio to match and as the fallback when rwResolution is null.
        setPreviewProfile(parameters, callParameters.videoProfile());
        setPreviewFps(parameters, callParameters.videoFramerate());
        setPictureProfile(parameters, rwResolution);

        setAutoFocusEnabled(parameters, callParameters.cameraAutofocus());
        setFlashEnabled(parameters, callParameters.cameraFlash());
        setStabilizationEnabled(parameters, callParameters.cameraStabilization());
        setEffect(parameters, callParameters.cameraEffect());
        setZoom(parameters, callParameters.cameraZoom());

        // apply changes
        try {
            // Any RuntimeException in this block, including one from setParameters, is dropped and
            // the opened camera is still returned.
            parameters.getPreviewSize();
            parameters.getPictureSize();
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
        }

        return camera;
    }

    public static boolean isAutoFocusEnabled(@Nullable final Camera camera) {
        return camera != null && isAutoFocusEnabled(getParameters(camera));
    }

    // Only the two continuous modes count as enabled. A camera left in FOCUS_MODE_AUTO by
    // setAutoFocusEnabled(true) reports false here.
    private static boolean isAutoFocusEnabled(@Nullable Camera.Parameters parameters) {
        return parameters != null && (Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(parameters.getFocusMode())
                || Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode()));
    }

    public static boolean isAutofocusAvailable(@Nullable final Camera camera) {
        return camera != null && isAutofocusAvailable(getParameters(camera));
    }

    // Availability means continuous-video focus is supported. A device with only
    // continuous-picture or auto focus reports false, even though the FOCUS_MODE_ON chain could
    // still use those modes.
    private static boolean isAutofocusAvailable(@Nullable Camera.Parameters parameters) {
        if (parameters == null) {
            return false;
        }
        return nonNullList(parameters.getSupportedFocusModes()).contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
    }

    public static boolean isEffectAvailable(@Nullable final Camera camera, @NonNull final String effect) {
        return camera != null && isEffectAvailable(getParameters(camera), effect);
    }

    private static boolean isEffectAvailable(@Nullable Camera.Parameters parameters, @NonNull String effect) {
        if (parameters == null) {
            return false;
        }
        return nonNullList(parameters.getSupportedColorEffects()).contains(effect);
    }

    public static boolean isFlashAvailable(@Nullable final Camera camera) {
        return camera != null && isFlashAvailable(getParameters(camera));
    }

    // Flash here means torch mode, the mode setFlashEnabled turns on, not a flash that fires on
    // capture.
    private static boolean isFlashAvailable(@Nullable Camera.Parameters parameters) {
        if (parameters == null) {
            return false;
        }
        return nonNullList(parameters.getSupportedFlashModes()).contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static boolean isFlashEnabled(@Nullable final Camera camera) {
        return camera != null && isFlashEnabled(getParameters(camera));
    }

    private static boolean isFlashEnabled(@Nullable Camera.Parameters parameters) {
        return parameters != null && Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
    }

    public static boolean isFocusModeAvailable(@Nullable final Camera camera, @NonNull final String mode) {
        return camera != null && isFocusModeAvailable(getParameters(camera), mode);
    }

    private static boolean isFocusModeAvailable(@Nullable Camera.Parameters parameters, @NonNull String mode) {
        if (parameters == null) {
            return false;
        }
        return nonNullList(parameters.getSupportedFocusModes()).contains(mode);
    }

    public static boolean isStabilizationAvailable(@Nullable final Camera camera) {
        return camera != null && isStabilizationAvailable(getParameters(camera));
    }

    private static boolean isStabilizationAvailable(@Nullable Camera.Parameters parameters) {
        return parameters != null && parameters.isVideoStabilizationSupported();
    }

    public static boolean isStabilizationEnabled(@Nullable final Camera camera) {
        return camera != null && isStabilizationEnabled(getParameters(camera));
    }

    // Support is checked before the stabilization flag is read.
    private static boolean isStabilizationEnabled(@Nullable Camera.Parameters parameters) {
        return parameters != null && isStabilizationAvailable(parameters) && parameters.getVideoStabilization();
    }

    private static boolean isZoomAvailable(@Nullable Camera.Parameters parameters) {
        return parameters != null && parameters.isZoomSupported();
    }

    public static boolean isZoomAvailable(@Nullable final Camera camera) {
        return camera != null && isZoomAvailable(getParameters(camera));
    }

    // Maps Surface.ROTATION_* constants to degrees; ROTATION_0 and any unknown value give 0.
    private static int displayRotationToDegree(final int displayRotation) {
        switch (displayRotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
        }
        return 0;
    }

    // The supported-mode lists from Camera.Parameters may be null; this treats null as empty so
    // the contains checks simply return false.
    private static List<String> nonNullList(List<String> list) {
        return list == null ? Collections.emptyList() : list;
    }

    // Tries each mode of the chosen chain in order and sets the first one supported. Example: with
    // only auto and continuous-video supported, true picks continuous-video and false picks auto.
    // If no mode in the chain is supported, the focus mode stays as it was.
    private static void setAutoFocusEnabled(
            @Nullable Camera.Parameters parameters,
            boolean autofocus
    ) {
        setFocusMode(parameters, autofocus ? FOCUS_MODE_ON : FOCUS_MODE_OFF);
    }

    // Reads the current parameters, changes only the focus mode, and writes them back. A failed
    // write is printed and ignored, so the caller cannot tell whether the change took effect.
    public static void setAutoFocusEnabled(
            @Nullable final Camera camera,
            final boolean autofocus
    ) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = getParameters(camera);

        setAutoFocusEnabled(parameters, autofocus);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // An effect the camera does not list is ignored without notice. The availability check also
    // returns false for null parameters, which keeps setColorEffect from being called on null.
    private static void setEffect(@Nullable Camera.Parameters parameters, @NonNull String effect) {
        if (isEffectAvailable(parameters, effect)) {
            parameters.setColorEffect(effect);
        }
    }

    public static void setEffect(@Nullable final Camera camera, @NonNull final String effect) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = getParameters(camera);

        setEffect(parameters, effect);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only changes the mode when torch is supported: enabled selects torch, disabled selects off.
    private static void setFlashEnabled(@Nullable Camera.Parameters parameters, boolean enabled) {
        if (isFlashAvailable(parameters)) {
            parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        }
    }

    public static void setFlashEnabled(@Nullable final Camera camera, final boolean enabled) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = getParameters(camera);

        setFlashEnabled(parameters, enabled);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Single-mode variant: the mode is set only if listed as supported, and either outcome is
    // logged.
    private static void setFocusMode(@Nullable Camera.Parameters parameters, @NonNull String mode) {
        if (isFocusModeAvailable(parameters, mode)) {
            parameters.setFocusMode(mode);
            log.d("setFocusMode() -> " + mode);
        } else {
            log.d("setFocusMode() -> " + mode + " not available");
        }
    }

    public static void setFocusMode(@Nullable final Camera camera, @NonNull final String mode) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = getParameters(camera);

        setFocusMode(parameters, mode);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Chain variant used by setAutoFocusEnabled: the first supported entry wins and the rest are
    // not tried; a logged failure leaves the mode unchanged.
    private static void setFocusMode(@Nullable Camera.Parameters parameters, @NonNull String[] chain) {
        if (parameters == null) {
            return;
        }

        List<String> supportedFocusModes = nonNullList(parameters.getSupportedFocusModes());

        if (log.d()) {
            log.d("supported focus modes: " + Arrays.toString(supportedFocusModes.toArray()) + " " + parameters.getFocusMode());
            log.d("setFocusMode() -> " + Arrays.toString(chain));
        }

        for (String mode : chain) {
            if (supportedFocusModes.contains(mode)) {
                parameters.setFocusMode(mode);
                log.d("setFocusMode() <- " + mode);
                return;
            }
        }

        log.d("setFocusMode() <- failed");
    }

    // Requests a JPEG picture size with the preview's aspect ratio that covers the requested size,
    // falling back to the preview's own dimensions when picture is null. It reads the preview
    // size, so it must run after setPreviewProfile.
    private static void setPictureProfile(
            @Nullable Camera.Parameters parameters,
            @Nullable Size picture
    ) {
        if (parameters == null) {
            return;
        }
        if (picture == null) {
            // fall back to the preview dimensions
            picture = new Size(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
        }

        log.d("setPictureProfile([%d,%d])", picture.getWidth(), picture.getHeight());

        Camera.Size pictureSize = findBestPictureSize(parameters.getPreviewSize(), picture, parameters.getSupportedPictureSizes());

        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        } else {
            // With no same-ratio size, the default profile's high and low values are used as width
            // and height without checking they are supported.
            VideoModule.Profile profile = Call.Parameters.DEFAULT_VIDEO_PROFILE;
            parameters.setPictureSize(profile.high, profile.low);
        }
        parameters.setPictureFormat(ImageFormat.JPEG);
        // Sets quality 100 through the raw jpeg-quality key on the parameters.
        parameters.set("jpeg-quality", 100);

        pictureSize = parameters.getPictureSize();
        log.d("setPictureProfile() -> %dx%d %f", pictureSize.width, pictureSize.height, (float) pictureSize.width / pictureSize.height);
    }

    public static void setPreviewFps(@Nullable final Camera camera, final int desiredFps) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = getParameters(camera);

        setPreviewFps(parameters, desiredFps);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Applies the range chosen by findBestPreviewFps. The range logged afterwards is the one now
    // in the parameters, which is the previous range when nothing matched.
    private static void setPreviewFps(
            @Nullable Camera.Parameters parameters,
            int desiredFPS
    ) {
        log.d("setPreviewFps(%d)", desiredFPS);
        if (parameters == null) {
            return;
        }

        int[] range = findBestPreviewFps(desiredFPS, parameters.getSupportedPreviewFpsRange());
        if (range != null) {
            parameters.setPreviewFpsRange(range[0], range[1]);
        }
        range = new int[2];
        parameters.getPreviewFpsRange(range);
        log.d("setPreviewFps() -> %d:%d", range[0], range[1]);
    }

    // Does nothing for a null camera; otherwise rotates the on-screen preview by the display
    // correction for this source.
    private static void setPreviewOrientation(
            @Nullable final Camera camera,
            @NonNull final VideoModule.CameraSource source,
            final Display display
    ) {
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(getDisplayPreviewCorrection(source, display));
    }

    // The profile's high value is used as the width and low as the height. If no supported size
    // matches, the default profile's dimensions are set unchecked.
    private static void setPreviewProfile(
            @Nullable Camera.Parameters parameters,
            @NonNull VideoModule.Profile videoProfile
    ) {
        log.d("setPreviewProfile(%s: [%d,%d])", videoProfile.name(), videoProfile.high, videoProfile.low);

        if (parameters == null) {
            return;
        }

        // set preview size
        Camera.Size previewSize = findBestPreviewSize(videoProfile.high, videoProfile.low, parameters.getSupportedPreviewSizes());
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        } else {
            VideoModule.Profile profile = Call.Parameters.DEFAULT_VIDEO_PROFILE;
            parameters.setPreviewSize(profile.high, profile.low);
        }
        previewSize = parameters.getPreviewSize();
        log.d("setPreviewProfile() -> %dx%d", previewSize.width, previewSize.height);

    }

    public static void setStabilizationEnabled(@Nullable final Camera camera, final boolean enabled) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = getParameters(camera);

        setStabilizationEnabled(parameters, enabled);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The flag is only written when the camera reports stabilization support, so unsupported
    // cameras keep their setting.
    private static void setStabilizationEnabled(@Nullable Camera.Parameters parameters, boolean enabled) {
        if (parameters != null && parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(enabled);
        }
    }

    // The fraction is multiplied by the maximum zoom and truncated toward zero: 0.5 of 30 gives
    // 15, and 0.99 of 10 gives 9. The value is not clamped here.
    private static void setZoom(@Nullable Camera.Parameters parameters, float zoom) {
        if (isZoomAvailable(parameters)) {
            parameters.setZoom((int) (parameters.getMaxZoom() * zoom));
        }
    }

    public static void setZoom(@Nullable final Camera camera, final float ratio) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = getParameters(camera);

        setZoom(parameters, ratio);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Focus modes tried in order when autofocus is wanted: continuous picture first, then
    // continuous video, then single auto and fixed as the last options.
    private static final String[] FOCUS_MODE_ON = new String[]{
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_FIXED
    };

    // Focus modes tried in order when autofocus is off: single-shot auto if supported, otherwise
    // fixed.
    private static final String[] FOCUS_MODE_OFF = new String[]{
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_FIXED
    };

    // Only static members are used, so the private constructor keeps the class from being
    // instantiated.
    private CameraUtils() { /* NOP */ }
}
