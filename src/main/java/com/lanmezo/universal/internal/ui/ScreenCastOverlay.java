/*
 * Shares the device screen into a call. A single shared instance holds a Recorder that turns a
 * stored media-projection grant into a virtual display feeding an ImageReader, and each captured
 * frame is pushed to the sink the call bound. load stores the grant and registers the instance as
 * the module's producer only when overlay drawing is allowed. onBind then supplies the sink and
 * size profile, and onStart and onStop start and stop recording, announce it over the data channel
 * and update the capabilities repository. The Recorder's lock keeps frame handling from
 * overlapping the teardown in stop.
 */
package com.lanmezo.universal.internal.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.util.UiUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.Semaphore;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCastOverlay implements ScreenshareProducer {
    /**
     * Tracks onStart and onStop calls, not whether the recorder actually started; it stays true
     * even when doStart returned early.
     */
    private boolean isStarted;

    @Inject
    CapabilitiesRepository capabilitiesRepository;

    /**
     * Owns one capture session at a time. load must come before start, since isReady only checks
     * for a stored Intent. A sink must be bound for frames to go anywhere, because frames that
     * arrive with no sink are acquired and dropped.
     */
    public static class Recorder {
        private Intent data;
        private Handler handler;
        private HandlerThread handlerThread;
        private ImageReader imageReader;
        private boolean isRecording;
        private MediaProjection projection;
        private int resultCode;
        private Sink.Screenshare sink;
        private VirtualDisplay virtualDisplay;
        private final Context context;
        /**
         * Guards the image callback against stop. stop takes this lock before releasing the
         * display and closing the reader, so a frame already in progress finishes first.
         */
        private final Object lock = new Object();

        @Nullable
        private ScreenshareModule.Profile profile;

        public Recorder(@NonNull Context context) {
            this.context = context;
        }

        public boolean isReady(){return data != null;}

        /**
         * Stores the projection grant (result code and data Intent) for later start calls. It is
         * reused by restart and kept until unload.
         */
        public void load(int result, Intent intent) {
            resultCode = result;
            data = intent;
        }

        public void unload() {
            resultCode = 0;
            data = null;
        }

        public void onBind(Sink.Screenshare sink) {
            this.sink = sink;
        }

        public void onUnbind() {
            sink = null;
        }

        /**
         * Returns false without side effects when no grant is loaded or a session is already
         * running. Otherwise it builds the whole pipeline and returns true.
         */
        public boolean start() {
            if (!isReady()) return false;
            if (isRecording) return false;

            final DisplayMetrics metrics = new DisplayMetrics();
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Real metrics include the system bars, so the recorded size starts from the full
            // physical screen.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
            Point recordingSize = getRecordingSize(metrics, profile);
            final int recordingWidth = recordingSize.x;
            final int recordingHeight = recordingSize.y;

            // Frame callbacks run on this dedicated thread, which keeps the image handling off the
            // main thread.
            handlerThread = new HandlerThread("ScreencastHandlerThread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());

            final MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(resultCode, data);

            // With two buffered images, acquireLatestImage can drop stale frames while one frame
            // is being pushed.
            imageReader = ImageReader.newInstance(recordingWidth, recordingHeight, PixelFormat.RGBA_8888, 2);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                // Lets only one frame at a time into the push. A frame that arrives while the
                // permit is held is closed and skipped rather than queued.
                private final Semaphore semaphore = new Semaphore(1);

                // The images are acquired one at a time
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    synchronized(lock) {
                        Semaphore _semaphore = null;

                        // The try-with-resources closes every acquired image, skipped ones
                        // included, so the reader's two buffers are freed.
                        try (Image image = imageReader.acquireLatestImage()) {
                            if (image == null) {
                                return;
                            }
                            // Frames that arrive before isRecording is set, or after stop clears
                            // it, are discarded.
                            if (!isRecording || !semaphore.tryAcquire()) return;
                            _semaphore = semaphore;
                            int height = imageReader.getHeight();
                            int width = imageReader.getWidth();
                            Image.Plane plane = image.getPlanes()[0];
                            ByteBuffer buffer = plane.getBuffer();
                            if (sink != null && buffer != null) {
                                // The row stride is passed because rows may be padded beyond width
                                // times four bytes.
                                sink.push(buffer, width, height, plane.getRowStride(), Sink.ORIENTATION_0, Sink.FORMAT_BGR);
                            }
                        }
                        catch (Exception e) {
                            Universal.logger().e(e);
                        }
                        // The permit is released only if this call took it, after the image has
                        // been closed.
                        if (_semaphore != null) _semaphore.release();
                    }
                }
            }, handler);

            // The virtual display renders into the reader's surface at the scaled size, so each
            // frame it draws triggers the listener above.
            virtualDisplay = projection.createVirtualDisplay("universal_screencast",
                    recordingWidth,
                    recordingHeight,
                    metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY,
                    imageReader.getSurface(),
                    null,
                    null
            );

            // This is set last, so frames that reach the listener while setup is still running are
            // dropped by the isRecording check.
            isRecording = true;

            return true;
        }

        /**
         * Returns false when not recording. Otherwise it clears the flag first, so a frame already
         * queued is ignored, then releases everything start created.
         */
        public boolean stop() {
            if (!isRecording) return false;
            isRecording = false;

            // Detaching the listener before taking the lock stops new callbacks from being
            // scheduled during teardown.
            imageReader.setOnImageAvailableListener(null, null);

            synchronized(lock) {
                virtualDisplay.release();
                virtualDisplay = null;
                projection.stop();
                projection = null;
                imageReader.close();
                imageReader = null;
                handlerThread.quit();
                handlerThread = null;
                handler = null;
            }

            return true;
        }

        /**
         * The result only reports that a grant is loaded; start's own result is not passed on.
         */
        public boolean restart() {
            if (!isReady()) return false;
            if (isRecording) {
                stop();
            }
            start();
            return true;
        }

        public void setProfile(@Nullable ScreenshareModule.Profile profile) {
            this.profile = profile;
        }

        /**
         * Keeps the display size when its pixel count fits the target. For example, 1080 x 2340
         * gives 2,527,200 pixels, which is more than 2,073,600, so it is scaled. The scaling call
         * uses the same target, derived from the profile when one is set.
         */
        private static Point getRecordingSize(DisplayMetrics displayMetrics, @Nullable ScreenshareModule.Profile profile) {
            final int displayWidth = displayMetrics.widthPixels;
            final int displayHeight = displayMetrics.heightPixels;
            // Pixel count of the full display, compared against the target below. With a profile
            // whose high and low are 1280 and 720, the target becomes 921,600, so a 1080 x 2340
            // screen is scaled down further.
            final int displaySize = displayWidth * displayHeight;
            // At most 1920 x 1080 pixels are recorded
            final int targetSize =  profile == null ? 2073600 : Math.min(2073600, profile.high * profile.low);
            if (displaySize > targetSize) {
                double factor = Sink.scalingFactor(displayWidth, displayHeight, targetSize);
                int scaledWidth = (int) (factor * displayWidth);
                int scaledHeight = (int) (factor * displayHeight);
                return new Point(scaledWidth, scaledHeight);
            }
            else return new Point(displayWidth, displayHeight);
        }

    }

    /**
     * Volatile, so the double-checked locking in instance publishes a fully constructed object.
     */
    private static volatile ScreenCastOverlay singleton;

    private final Recorder recorder;

    /**
     * Field injection runs before the recorder is created, so capabilitiesRepository is already
     * set when onStart or onStop is called.
     */
    private ScreenCastOverlay(@NonNull Context context) {
        SDKInjector.getSdkInjector().inject(this);
        recorder = new Recorder(context);
    }

    /**
     * Sends STARTED_SCREENCAST only when the recorder actually started, so a missing grant or a
     * second start sends nothing.
     */
    private void doStart() {
        if (!recorder.start()) return;
        DataChannelAction.STARTED_SCREENCAST.send();
    }

    /**
     * Sends STOPPED_SCREENCAST only when a running session was torn down.
     */
    private void doStop() {
        if (!recorder.stop()) return;
        DataChannelAction.STOPPED_SCREENCAST.send();
    }

    /**
     * Only the first call's context is kept; later callers get the same instance whatever context
     * they pass.
     */
    @NonNull public static ScreenCastOverlay instance(@NonNull Context context) {
        if (singleton == null) {
            synchronized (ScreenCastOverlay.class) {
                if (singleton == null) {
                    singleton = new ScreenCastOverlay(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Without overlay permission, a notification asks for it and nothing is stored, though the
     * instance is still created. With permission, the notification is cleared, the grant is stored
     * and the instance is registered as the producer.
     */
    public static void load(Context context, int resultCode, Intent intent, ScreenshareModule module) {
        ScreenCastOverlay overlay = ScreenCastOverlay.instance(context);
        if (!UiUtils.canDrawOverlays(context)) {
            UniversalNotification.OVERLAY_PERMISSION_REQUIRED.show(context);
            return;
        }

        UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(context);
        overlay.recorder.load(resultCode, intent);
        module.producer(overlay);
    }

    public static void unload(Context context) {
        instance(context).recorder.unload();
    }

    /**
     * Stores the sink and the call's share profile. The profile affects only the next start, not a
     * session already running.
     */
    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Screenshare sink) {
        recorder.onBind(sink);
        recorder.setProfile(call.parameters().shareProfile());
    }

    /**
     * The flag and capability are set before doStart, even when recording cannot start.
     */
    @Override
    public void onStart() {
        isStarted = true;
        capabilitiesRepository.activateScreencast();
        doStart();
    }

    /**
     * Stops recording first, then clears the flag and the capability, whether or not recording was
     * running.
     */
    @Override
    public void onStop() {
        doStop();
        isStarted = false;
        capabilitiesRepository.stopScreencast();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onUnbind() {
        recorder.onUnbind();
    }
}
