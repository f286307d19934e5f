/*
 * Streams a USB video-class camera into a call's video sink and shows its preview on a TextureView
 * surface. Lifecycle callbacks (bind, start, stop, surface ready, device permission) set fields
 * and post action codes to SenderHandler, which runs the do* steps one at a time on its own
 * HandlerThread. The camera delivers frames to SenderHandler.onFrame, which pushes them to the
 * sink and keeps a copy. While paused, that copy is pushed again about every 33 ms. Capture needs
 * a bound call, onStart, a surface and a connected device, and whichever of these arrives last
 * posts the START action; outcomes are reported to a weakly held camera callback on the main
 * thread.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.extras.ar.CallAccessor;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.internal.ui.ScreenshareProducerMode;
import com.lanmezo.universal.internal.util.Snapshots;
import com.lanmezo.universal.model.Session;
import com.lanmezo.uvc.Camera;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceListener;
import com.lanmezo.uvc.DeviceManager;
import com.lanmezo.uvc.FrameCallback;
import com.lanmezo.uvc.Size;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

import net.midanex.sdk.Call;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.internal.view.VideoProducerCameraView;
import net.midanex.sdk.util.OldLogger;

/**
 * Serves as the call's video producer, listens for attach and detach of its USB device, and turns
 * pinch-gesture scale values into camera zoom.
 */
public class UvcProducer implements MyVideoProducer, DeviceListener, MyScaleGestureDetector.OnScaleCallback {
    @NonNull
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_PRODUCER);
    @NonNull
    private final Context context;

    /**
     * The single camera this producer drives; onDeviceDetached compares other devices against it
     * by reference.
     */
    @Nullable
    private final Device device;
    /**
     * Held weakly so this producer does not keep the listener alive; null until
     * setOnCameraCallback, and cleared in onUnbind.
     */
    @Nullable
    private WeakReference<MyVideoProducerCameraView.OnCameraCallback> cameraCallback;

    /**
     * True while the preview display is detached and the last frame is replayed; onFrame drops
     * live frames while it is set.
     */
    private boolean isPaused;
    /**
     * Set by onStart and cleared by onStop on the caller's thread; doStart, doResume and both
     * frame paths check it.
     */
    private boolean isStarted;
    /**
     * True only once doStart or doUpdate has the preview running with the frame callback
     * installed; cleared by doStop, by doUpdate while it rebuilds, and by a failed doResume.
     */
    private boolean isCapturing;

    /**
     * Texture handed in by onSurfaceTextureAvailable; surface below wraps it and is rebuilt only
     * when a different texture arrives.
     */
    @Nullable
    private SurfaceTexture surfaceTexture;
    @Nullable
    private Surface surface;

    /**
     * Local defaults until onBind swaps in the call's own parameters object, so the setters then
     * write straight into the call's settings.
     */
    @NonNull
    private Call.Parameters parameters = new Call.Parameters();
    @Nullable
    private Call call;

    /**
     * Exists only between onStart and onStop; each onStart creates a fresh handler on a fresh
     * thread.
     */
    @Nullable
    private SenderHandler senderHandler;
    /**
     * Known only while capturing; both frame paths drop frames while it is null.
     */
    @Nullable
    private Point previewSize;

    @Nullable
    private Sink.Video sink;
    @Nullable
    private final Session session;

    @NonNull
    private WeakReference<TextureView> textureViewReference = new WeakReference<>(null);
    /**
     * Camera callbacks are posted here so listeners always run on the main thread, never on the
     * sender thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    @NonNull
    MyScaleGestureDetector scaleDetector;

    public UvcProducer(@NonNull Context context, @NonNull Device device, @Nullable final Session session) {
        this.context = context;
        this.device = device;
        this.scaleDetector = new MyScaleGestureDetector(context, this);
        this.session = session;

        // Registration lasts until onDeviceDetached for this same device removes it.
        DeviceManager.instance(context).addDeviceListener(this);
    }


    /**
     * Serialises every camera action on one background thread and receives camera frames. The
     * producer is held weakly, so each action does nothing once the producer has been collected.
     */
    public static class SenderHandler extends Handler implements FrameCallback {
        private static final int ACTION_TEARDOWN = -1;
        private static final int ACTION_START = 1;
        private static final int ACTION_STOP = 2;
        private static final int ACTION_PAUSE = 3;
        private static final int ACTION_RESUME = 4;
        private static final int ACTION_RESTART = 5;
        private static final int ACTION_SEND_FRAME = 6;
        private static final int ACTION_SNAPSHOT = 7;
        private static final int ACTION_UPDATE = 8;

        /**
         * 1/30 s in milliseconds, truncated: 33.33 becomes 33, the replay interval while paused.
         */
        private static final long TIMEOUT = (long) (1f / 30f * 1000f);

        @NonNull
        private final WeakReference<UvcProducer> reference;
        @NonNull
        private final HandlerThread handlerThread;

        /**
         * Direct-buffer copy of the latest live frame, reused while the frame size stays the same;
         * doSnapshot saves it and pause replays it.
         */
        private ByteBuffer lastFrame;

        public SenderHandler(@NonNull UvcProducer wrapper, @NonNull HandlerThread handlerThread) {
            super(handlerThread.getLooper());
            this.reference = new WeakReference<>(wrapper);
            this.handlerThread = handlerThread;
        }

        public void request(int action) {
            sendEmptyMessage(action);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            final UvcProducer producer = reference.get();

            switch (msg.what) {
                case ACTION_START:
                    // Drops any START already queued behind this one, such as from onStart and
                    // onSurfaceTextureAvailable both posting, so doStart runs once per batch.
                    removeMessages(ACTION_START);
                    if (null != producer) {
                        producer.doStart();
                    }
                    break;
                case ACTION_STOP:
                    this.removeMessages(ACTION_STOP);
                    if (null != producer) {
                        producer.doStop();
                    }
                    break;
                // Cancels everything pending, including a scheduled replay frame, then ends the
                // looper; onStop queues STOP first, so doStop still runs before the thread quits.
                case ACTION_TEARDOWN:
                    this.removeCallbacksAndMessages(null);
                    lastFrame = null;
                    this.handlerThread.quit();
                    break;

                case ACTION_PAUSE:
                    if (null != producer) {
                        producer.doPause();
                    }
                    break;
                case ACTION_RESUME:
                    if (null != producer) {
                        producer.doResume();
                    }
                    break;
                case ACTION_RESTART:
                    // Stop and start run inside one message, so no other queued action can land
                    // between them.
                    if (null != producer) {
                        producer.doStop();
                        producer.doStart();
                    }
                    break;

                // Carries a buffer when sendPausedFrame reschedules itself and none when doPause
                // starts the loop; with no buffer and no saved frame, nothing is replayed.
                case ACTION_SEND_FRAME:
                    if (msg.obj instanceof ByteBuffer) {
                        sendPausedFrame((ByteBuffer) msg.obj);
                    } else if (null != lastFrame) {
                        sendPausedFrame(lastFrame);
                    }
                    break;
                case ACTION_SNAPSHOT:
                    if (null != producer) {
                        producer.doSnapshot();
                    }
                    break;
                case ACTION_UPDATE:
                    if (null != producer) {
                        producer.doUpdate();
                    }
                    break;
            }
        }

        @Override
        public void onFrame(ByteBuffer frame) {
            final UvcProducer producer = reference.get();
            if (null == producer) {
                return;
            }
            final Sink.Video sink = readSink(producer);
            if (null == sink) {
                return;
            }

            Point previewSize = readPreviewSize(producer);
            if (null == previewSize) {
                return;
            }

            if (!readIsStarted(producer) || readIsPaused(producer)) {
                return;
            }

            if (null != frame) {
                // A new buffer, with the same byte order, is allocated only when the frame size
                // changes; otherwise the old one is rewound and overwritten from the start.
                if (null == lastFrame || lastFrame.capacity() != frame.capacity()) {
                    lastFrame = ByteBuffer.allocateDirect(frame.capacity());
                    lastFrame.order(frame.order());
                } else {
                    lastFrame.rewind();
                }

                // The push comes before the copy because put advances the frame's position to its
                // limit, which would leave the sink an empty buffer.
                sink.push(frame, previewSize.x, previewSize.y, Sink.STRIDE_UNKNOWN, Sink.ORIENTATION_0, Sink.FORMAT_YUV);
                lastFrame.put(frame);
                // Rewound so the replay loop and the snapshot read the copy from its first byte.
                lastFrame.rewind();
            }
        }

        /**
         * Replay loop: each call pushes the saved frame and schedules the next one; it ends by
         * returning early once the producer is no longer both started and paused.
         */
        private void sendPausedFrame(@NonNull ByteBuffer lastFrame) {
            long timeout = TIMEOUT;

            final UvcProducer producer = reference.get();
            if (null == producer) {
                return;
            }
            final Sink.Video sink = readSink(producer);
            if (null == sink) {
                return;
            }

            Point previewSize = readPreviewSize(producer);
            if (null == previewSize) {
                return;
            }

            if (!readIsStarted(producer) || !readIsPaused(producer)) {
                return;
            }

            long time = SystemClock.elapsedRealtime();
            boolean ok = sink.push(lastFrame, previewSize.x, previewSize.y, Sink.STRIDE_UNKNOWN, Sink.ORIENTATION_0, Sink.FORMAT_YUV);
            time = SystemClock.elapsedRealtime() - time;
            if (ok) {
                // The push time is subtracted from the interval to keep about 30 fps. A 5 ms push
                // schedules the next after 28 ms, a 40 ms push gives max(0, -7) = 0, and a failed
                // push waits the full 33 ms.
                timeout = Math.max(0, TIMEOUT - time);
            }
            sendMessageDelayed(Message.obtain(this, ACTION_SEND_FRAME, lastFrame), timeout);
        }

        /**
         * Lets doSnapshot read the saved frame; it is null before the first live frame and after
         * teardown.
         */
        public static ByteBuffer getLastFrame(SenderHandler handler) {
            return handler.lastFrame;
        }
    }

    private void restartOnlyIfAlreadyStarted() {
        // Restarts only when already capturing, so calling this on a stopped producer never starts
        // the camera.
        if (isStarted && isCapturing) {
            if (null != senderHandler) {
                senderHandler.request(SenderHandler.ACTION_RESTART);
            }
        }
    }

    /**
     * The camera reports zoom as an integer percent, so 50 becomes 0.5; returns 0 when there is no
     * connected device.
     */
    public float getZoom() {
        float zoom = 0f;
        if (null != device && device.isConnected()) {
            final Camera camera = device.getCamera();
            zoom = ((float) camera.getZoom()) / 100f;
        }
        return zoom;
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Video sink) {
        Logger.INSTANCE.d("onBind() called with: call = [" + call + "], sink = [" + sink + "]", null);

        this.call = call;
        this.sink = sink;
        this.parameters = call.parameters();
        scaleDetector.configure(call.parameters().cameraZoom());
    }

    @Override
    public void onDeviceAttached(@NonNull Device device) {

    }

    @Override
    public void onDeviceDetached(@NonNull Device device) {
        if (this.device != device) {
            return;
        }

        DeviceManager.instance(context).removeDeviceListener(this);

        final Call call = this.call;
        if (null != call) {
            final VideoModule video = call.video();
            if (video.producer() == this) {
                video.releaseProducer();
            }
        }
    }

    @Override
    public void onDevicePermissionDenied(@NonNull Device device) {

    }

    @Override
    public void onDevicePermissionGranted(@NonNull Device device) {
        Logger.INSTANCE.d("onDevicePermissionGranted() called with: device = [" + device + "]", null);

        if (isStarted && !isCapturing) {
            senderHandler.request(SenderHandler.ACTION_START);
        }
    }

    @Override
    public void onStart() {
        Logger.INSTANCE.d("onStart() called", null);

        // Set before posting START, because doStart refuses to run unless the producer is started.
        this.isStarted = true;

        // A new thread per start; onStop's TEARDOWN quits it.
        HandlerThread handlerThread = new HandlerThread("UsbSenderHandlerThread");
        handlerThread.start();
        senderHandler = new UvcProducer.SenderHandler(this, handlerThread);

        senderHandler.request(UvcProducer.SenderHandler.ACTION_START);

        // Announced as soon as start is requested, before doStart has checked whether capture can
        // begin.
        DataChannelAction.USB_CAMERA_ENABLED.send();
    }

    @SuppressLint("WrongThread")
    @Override
    public void onStop() {
        Logger.INSTANCE.d("onStop() called", null);

        // Clearing this first makes onFrame drop frames at once, before the queued STOP runs.
        this.isStarted = false;
        if (null != senderHandler) {
            senderHandler.request(UvcProducer.SenderHandler.ACTION_STOP);
            senderHandler.request(UvcProducer.SenderHandler.ACTION_TEARDOWN);
            // Nulled immediately, so later pause, resume, snapshot and update calls become no-ops
            // while STOP and TEARDOWN drain on the old thread.
            senderHandler = null;
        }

        this.textureViewReference.clear();

        // Only the Surface this class created is released; the SurfaceTexture came from the caller
        // and is only dropped.
        if (null != surfaceTexture) {
            surfaceTexture = null;
        }
        if (null != surface) {
            Logger.INSTANCE.d("onStop: surface.release()", null);
            surface.release();
            surface = null;
        }
    }

    public void onSurfaceTextureAvailable(TextureView textureView, SurfaceTexture surface) {
        Logger.INSTANCE.d("onSurfaceTextureAvailable() called with: textureView = [" + textureView + "], surface = [" + surface + "]", null);

        this.textureViewReference = new WeakReference<>(textureView);
        // The same texture keeps its existing Surface; a different one gets a new Surface wrapper.
        if (this.surfaceTexture != surface) {
            this.surfaceTexture = surface;
            this.surface = new Surface(surface);
        }

        // A surface is one of doStart's prerequisites, so a start that failed for lack of one is
        // retried here.
        if (isStarted && !isCapturing) {
            senderHandler.request(UvcProducer.SenderHandler.ACTION_START);
        }
    }

    @Override
    public void onUnbind() {
        // Clears the call, sink and callback so nothing is pushed or reported for an unbound call;
        // a fresh parameters object keeps later setters from changing the old call's settings.
        Logger.INSTANCE.d("onUnbind() called", null);

        this.call = null;
        this.sink = null;
        this.parameters = new Call.Parameters();
        if (null != cameraCallback) {
            cameraCallback.clear();
        }
    }

    public Device device() {
        return device;
    }

    @Override
    public Point getPreviewSize() {
        return previewSize;
    }

    public VideoModule.Profile getProfile() {
        return parameters.videoProfile();
    }

    /**
     * Reported as available whatever the device supports.
     */
    public boolean isAutofocusAvailable() {
        return true;
    }

    public boolean isAutofocusEnabled() {
        return parameters.cameraAutofocus();
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Zoom is offered once started, even before capture begins; setZoom then only stores the value
     * for doStart to apply.
     */
    public boolean isZoomAvailable() {
        return isStarted();
    }

    @Override
    public void onScale(@FloatRange(from = 0, to = 1) float currentZoom) {
        setZoom(currentZoom);
    }

    @Override
    public void pause() {
        if (null != senderHandler) {
            // The request is queued; doPause ignores it unless capturing.
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_PAUSE);
        }
    }

    public void resetZoom() {
        log.d("resetZoom()");

        // The detector is reset first so the next pinch starts from zero, matching the zoom
        // applied below.
        scaleDetector.reset();
        setZoom(0f);
    }

    @Override
    public void resume() {
        if (null != senderHandler) {
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_RESUME);
        }
    }

    public void setAutoFocusEnabled(boolean enabled) {
        if (log.d()) {
            log.d("setAutoFocusEnabled(%b)", enabled);
        }

        // Stored first so doUpdate, or the next doStart, picks it up.
        parameters.cameraAutofocus(enabled);
        update();
    }

    public void setOnCameraCallback(MyVideoProducerCameraView.OnCameraCallback cameraCallback) {
        this.cameraCallback = new WeakReference<>(cameraCallback);
    }

    public void setProfile(VideoModule.Profile profile) {
        if (log.d()) {
            log.d("setProfile(%s)", profile);
        }

        parameters.videoProfile(profile);
        update();
    }

    /**
     * The value is always stored for the next doStart. While capturing it is also sent to the
     * camera on the calling thread and read back, so the reported value is what the camera took:
     * 0.255 becomes (int) 25.5 = 25, read back as 0.25. When not capturing, the requested value is
     * reported.
     */
    public void setZoom(float zoom) {
        if (log.d()) {
            log.d("setZoom(%f)", zoom);
        }

        parameters.cameraZoom(zoom);

        if (isCapturing) {
            if (null != device && device.isConnected()) {
                final Camera camera = device.getCamera();
                camera.setZoom((int) (zoom * 100f));
                zoom = getZoom();
            }
        }

        DataChannelAction.ZOOMED_CAMERA.send(ViewUtils.floatPercentToIntPercent(zoom));
    }

    public void snapshot() {
        if (null != senderHandler) {
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_SNAPSHOT);
        }
    }

    /**
     * Posts a preview rebuild; it does nothing before onStart or after onStop.
     */
    private void update() {

        if (null != senderHandler) {
            senderHandler.sendEmptyMessage(SenderHandler.ACTION_UPDATE);
        }
    }

    /**
     * Runs on the sender thread. It saves the last live frame at the current preview size, points
     * the session at that file for image sharing, and tells the callback on the main thread. The
     * file is written before the call and screen-share checks, so it exists even when those checks
     * stop the rest.
     */
    private void doSnapshot() {
        Logger.INSTANCE.d("doSnapshot() called", null);

        if (!isCapturing) {
            return;
        }
        if (null == senderHandler) {
            return;
        }
        if (null == device || !device.isConnected()) {
            return;
        }

        final File file = saveSnapshot(context, SenderHandler.getLastFrame(senderHandler), previewSize);
        final Call call = CallAccessor.current();
        if (null == call) {
            return;
        }
        if (null == file) {
            return;
        }

        // While the call is receiving a screen share, the session is left unchanged and no
        // callback fires.
        boolean isReceiving = call.screenshare().isReceiving();
        if(isReceiving)
            return;


        if (null != this.session) {

            this.session.parameters.screenshareProducerMode = ScreenshareProducerMode.IMAGE_CAMERA;
            this.session.parameters.screenshareContentUri = Uri.fromFile(file);
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != cameraCallback) {
                    MyVideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (null != callback) {
                        callback.onCameraSnapshot(file);
                    }
                }
            }
        });
    }

    @WorkerThread
    @Nullable
    private static File saveSnapshot(@NonNull Context context, ByteBuffer frame, Point previewSize) {
        File file = null;
        log.d("Snapshot PictureSize:" + previewSize.x + "x" + previewSize.y);

        try {
            file = Snapshots.save(context, frame, previewSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    public SurfaceTexture surfaceTexture() {
        return surfaceTexture;
    }

    /**
     * Static readers of producer state, used by SenderHandler's frame paths.
     */
    public static boolean readIsStarted(UvcProducer producer) {
        return producer.isStarted;
    }

    public static boolean readIsPaused(UvcProducer producer) {
        return producer.isPaused;
    }

    public static Sink.Video readSink(UvcProducer producer) {
        return producer.sink;
    }

    public static Point readPreviewSize(UvcProducer producer) {
        return producer.previewSize;
    }

    /**
     * These run the private steps directly on the calling thread, bypassing the SenderHandler
     * queue that normally orders them.
     */
    public static void runDoStart(UvcProducer producer) {
        producer.doStart();
    }

    public static void runDoStop(UvcProducer producer) {
        producer.doStop();
    }

    public static void runDoPause(UvcProducer producer) {
        producer.doPause();
    }

    public static void runDoResume(UvcProducer producer) {
        producer.doResume();
    }

    public static void runDoSnapshot(UvcProducer producer) {
        producer.doSnapshot();
    }

    public static void runDoUpdate(UvcProducer producer) {
        producer.doUpdate();
    }

    public static WeakReference<MyVideoProducerCameraView.OnCameraCallback> getCameraCallback(UvcProducer producer) {
        return producer.cameraCallback;
    }

    // Helpers
    private void doStart() {
        // Starts capture on the sender thread once every prerequisite holds; each failed check is
        // only logged, and a later trigger (surface, permission, restart) retries.
        Logger.INSTANCE.d("doStart() called", null);

        if (null == this.call) {
            Logger.INSTANCE.e("doStart: call is null", null);
            return;
        }
        if (!this.isStarted) {
            Logger.INSTANCE.e("doStart: !isStarted", null);
            return;
        }
        if (this.isCapturing) {
            Logger.INSTANCE.e("doStart: isCapturing", null);
            return;
        }
        if (null == surfaceTexture) {
            Logger.INSTANCE.e("doStart: surfaceTexture is null", null);
            return;
        }
        if (null == surface) {
            Logger.INSTANCE.e("doStart: surface is null", null);
            return;
        }
        if (null == this.device) {
            Logger.INSTANCE.e("doStart: device is null", null);
            return;
        }

        if (!this.device.isConnected()) {
            Logger.INSTANCE.e("doStart: device is not connected", null);
            return;
        }

        // The camera is set up in order: display surface, size, start preview, apply parameters,
        // frame delivery to SenderHandler.onFrame, then zoom and autofocus.
        final Camera camera = this.device.getCamera();

        try {
            camera.setPreviewDisplay(surface);

            //ajust to desired parameters if necessary
            final VideoModule.Profile profile = parameters.videoProfile();
            // The profile's high and low are used as width and height. If the camera reports a
            // different size afterwards, that size is set explicitly; for example, a 1280x720
            // request reported as 640x480 is set to 640x480.
            if (null != profile) {
                camera.setPreviewSize(profile.high, profile.low);

                Size size = camera.getPreviewSize();
                if (null != size && (size.width != profile.high || size.height != profile.low)) {
                    camera.setPreviewSize(size.width, size.height);
                }
            }

            camera.startPreview();
            camera.updateCameraParams();
            camera.setFrameCallback(senderHandler, 4);
            camera.setZoom((int) (parameters.cameraZoom() * 100f));
            camera.setAutoFocus(parameters.cameraAutofocus());

            // The flags are set only after every call succeeds; an exception leaves isCapturing
            // false so a later trigger can try again.
            isCapturing = true;
            isPaused = false;

        } catch (Exception e) {
            Logger.INSTANCE.e("doStart: ", e);
            return;
        }

        // Read after the preview starts, and 640x480 is assumed when the camera reports no size.
        // Until this line runs, onFrame drops frames.
        final Size size = camera.getPreviewSize();
        this.previewSize = size == null ? new Point(640, 480) : new Point(size.width, size.height);


        DataChannelAction.STARTED_CAMERA.send();

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != cameraCallback) {
                    VideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (null != callback) {
                        callback.onCameraStart();
                    }
                }
            }
        });
    }

    /**
     * Stops capture on the sender thread; with no connected device it returns early and leaves
     * every flag as it was.
     */
    private void doStop() {
        Logger.INSTANCE.d("doStop() called", null);
        if (null == this.device) {
            Logger.INSTANCE.e("doStart: device is null", null);
            return;
        }

        if (!this.device.isConnected()) {
            Logger.INSTANCE.e("doStop: device is not connected", null);
            return;
        }

        // Announced before the camera is touched, so it is sent even if stopping throws.
        DataChannelAction.STOPPED_CAMERA.send();

        final Camera camera = this.device.getCamera();
        try {
            camera.setFrameCallback(null, 4);
            camera.stopPreview();
            // Cleared only if stopping succeeds, while previewSize and isPaused below are reset
            // either way, which halts both frame paths.
            isCapturing = false;
        } catch (Exception e) {
            Logger.INSTANCE.e("doStop: ", e);
        }

        this.previewSize = null;
        this.isPaused = false;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != cameraCallback) {
                    VideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (null != callback) {
                        callback.onCameraStop();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the running preview with the current profile, zoom and autofocus; it does nothing
     * unless capturing. The preview is stopped only when not paused, and the surface is attached
     * again either way.
     */
    private void doUpdate() {
        Logger.INSTANCE.d("doUpdate() called", null);
        if (null == this.device) {
            Logger.INSTANCE.e("doStart: device is null", null);
            return;
        }

        if (!this.device.isConnected()) {
            Logger.INSTANCE.e("doUpdate: device is not connected", null);
            return;
        }

        if (!isCapturing) {
            Logger.INSTANCE.e("doUpdate: !isCapturing", null);
            return;
        }

        final Camera camera = this.device.getCamera();
        try {
            if (!isPaused) {
                camera.stopPreview();
            }
            camera.setFrameCallback(null, 4);
            // Marked not capturing during the rebuild; if any step throws, it stays false and
            // previewSize keeps its old value.
            isCapturing = false;

            camera.setPreviewDisplay(surface);

            // re-apply the requested profile, falling back to the size the camera accepted
            final VideoModule.Profile profile = parameters.videoProfile();
            if (null != profile) {
                camera.setPreviewSize(profile.high, profile.low);

                Size size = camera.getPreviewSize();
                if (null != size && (size.width != profile.high || size.height != profile.low)) {
                    camera.setPreviewSize(size.width, size.height);
                }
            }

            // Unlike doStart, the size is read before startPreview here.
            final Size size = camera.getPreviewSize();
            camera.startPreview();
            camera.updateCameraParams();
            camera.setFrameCallback(senderHandler, 4);
            camera.setZoom((int) (parameters.cameraZoom() * 100f));
            camera.setAutoFocus(parameters.cameraAutofocus());

            this.previewSize = size == null ? new Point(640, 480) : new Point(size.width, size.height);
            isCapturing = true;
        } catch (Exception e) {
            Logger.INSTANCE.e("doUpdate: ", e);
        }
    }

    /**
     * Detaches the preview display and sets isPaused so onFrame drops live frames, then starts the
     * replay loop. It needs an active capture, a sender handler and a connected device.
     */
    private void doPause() {
        Logger.INSTANCE.d("doPause() called", null);

        if (!isCapturing || null == senderHandler) {
            return;
        }

        if (null == device || !device.isConnected()) {
            return;
        }
        isPaused = true;
        device.getCamera().setPreviewDisplay((Surface) null);
        // No buffer is attached, so the loop starts from the saved frame; if no live frame has
        // arrived yet, nothing is replayed.
        senderHandler.sendEmptyMessage(SenderHandler.ACTION_SEND_FRAME);
        DataChannelAction.STARTED_HOLD.send();

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != cameraCallback) {
                    VideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (null != callback) {
                        callback.onCameraPause();
                    }
                }
            }
        });
    }

    /**
     * Attaches the preview display again. Clearing isPaused first ends the replay loop at its next
     * tick and lets onFrame push live frames.
     */
    private void doResume() {
        Logger.INSTANCE.d("doResume() called", null);

        if (null == call) {
            Logger.INSTANCE.e("doResume: call is null", null);
            return;
        }
        if (!isStarted) {
            Logger.INSTANCE.e("doResume: !isStarted", null);
            return;
        }
        if (!isCapturing) {
            Logger.INSTANCE.e("doResume: !isCapturing", null);
            return;
        }
        if (null == surfaceTexture) {
            Logger.INSTANCE.e("doResume: surfaceTexture is null", null);
            return;
        }
        if (null == surface) {
            Logger.INSTANCE.e("doResume: surface is null", null);
            return;
        }
        if (null == device) {
            Logger.INSTANCE.e("doResume: device is null", null);
            return;
        }

        isPaused = false;



        try {
            device.getCamera().setPreviewDisplay(surface);
            DataChannelAction.STOPPED_HOLD.send();
        } catch (final Exception x) {
            log.e("Error while resuming the preview", x);
            // On failure, capture is marked stopped and previewSize cleared, which stops both
            // frame paths; onCameraResume is still posted below.
            isCapturing = false;
            previewSize = null;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != cameraCallback) {
                    VideoProducerCameraView.OnCameraCallback callback = cameraCallback.get();
                    if (null != callback) {
                        callback.onCameraResume();
                    }
                }
            }
        });
    }


}
