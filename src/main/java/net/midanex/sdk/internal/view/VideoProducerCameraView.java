package net.midanex.sdk.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.WeakHashMap;

import net.midanex.sdk.Call;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.CameraUtils;
import net.midanex.sdk.util.Dimension;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

/**
 * Camera preview view.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
@Keep
public class VideoProducerCameraView extends TextureView implements VideoProducer, TextureView.SurfaceTextureListener, Camera.PreviewCallback {

    /**
     * Camera callbacks interface for the {@link VideoProducerCameraView} implementation.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    @Keep
    public interface OnCameraCallback {

        /**
         * Called when the camera is started and ready.
         */
        void onCameraStart();

        /**
         * Called when the camera is stopped.
         */
        void onCameraStop();

        /**
         * Called when the camera is paused.
         */
        void onCameraPause();

        /**
         * Called when the camera is resumed.
         */
        void onCameraResume();
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_PRODUCER);

    @NonNull
    private static final Permission[] PERMISSIONS = { Permission.CAMERA };

    public static class SenderHandler extends Handler {

        private static final int START = 1;

        private static final int RESUME = 2;

        private static final int RESTART = 3;

        private static final int PAUSE = 4;

        private static final int STOP = 5;

        private static final int TEARDOWN = 6;

        private static final int STILL = 7;

        private static final int SNAPSHOT = 8;

        private static final int OCR = 9;

        private final WeakReference<VideoProducerCameraView> reference;

        private final HandlerThread handlerThread;

        private byte[] lastFrame;

        private long timeout = 1000;

        public SenderHandler(final VideoProducerCameraView view, final HandlerThread handlerThread) {
            super(handlerThread.getLooper());
            reference = new WeakReference<>(view);
            this.handlerThread = handlerThread;
        }

        /**
         * Runs on the camera's callback thread, not on the handler's looper. Frames are dropped
         * unless the view is started, not paused, bound to a sink and has a known raw preview
         * size.
         */
        private void sendFrame(@NonNull final byte[] frame) {
            final VideoProducerCameraView view = reference.get();
            if (view == null) return;

            final Sink.Video sink = view.sink;
            final Camera.Size size = view.previewSizeRaw;
            if (!view.isStarted || view.isPaused || sink == null || size == null) {
                final Camera dropCamera = view.camera;
                if (dropCamera != null) dropCamera.addCallbackBuffer(frame);
                return;
            }

            // Kept so sendPause can keep resending this frame after the preview is stopped.
            lastFrame = frame;
            // The width and height are the raw camera preview size, not the rotated previewSize.
            // The rotation is passed separately as internalCorrection.
            sink.push(frame, size.width, size.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);

            final Camera camera = view.camera;
            if (camera != null) {
                // Hands the buffer back to the camera so it can be filled again. doStart queues
                // only two buffers, so a buffer that is not returned means fewer frames can be
                // delivered.
                camera.addCallbackBuffer(frame);
            }
        }

        /**
         * Sends the still frame while paused, and keeps rescheduling itself through STILL
         * messages. The loop ends when the view is no longer paused or started, when doResume
         * removes pending STILL messages, or when TEARDOWN clears the queue.
         */
        private void sendPause() {
            final VideoProducerCameraView view = reference.get();
            if (view == null) return;

            final Sink.Video sink = view.sink;
            final Camera.Size size = view.previewSizeRaw;
            if (!view.isStarted || !view.isPaused || lastFrame == null || sink == null || size == null) {
                return;
            }

            final long start = SystemClock.elapsedRealtime();
            final boolean pushed = sink.push(lastFrame, size.width, size.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);

            // Resend the last frame after one frame interval, minus the time spent pushing it.
            if (pushed) {
                // Keeps the resend pace close to the frame rate. For example, with a 33 ms timeout
                // and a 5 ms push, the next STILL is posted after 28 ms. The value is clamped at 0
                // when the push takes longer than the timeout.
                final long delay = Math.max(0, timeout - (SystemClock.elapsedRealtime() - start));
                sendEmptyMessageDelayed(STILL, delay);
            } else {
                // When the sink refuses the frame, the handler waits a full interval before trying
                // again.
                sendEmptyMessageDelayed(STILL, timeout);
            }
        }

        @Override
        public synchronized void handleMessage(final Message message) {
            final VideoProducerCameraView view = reference.get();

            switch (message.what) {
                case START:
                    if (view != null) view.doStart();
                    return;
                case RESUME:
                    if (view != null) view.doResume();
                    return;
                case RESTART:
                    if (view != null) {
                        // A restart is a full stop and start, so the camera is reopened with the
                        // current parameters, such as source and profile.
                        view.doStop();
                        view.doStart();
                    }
                    return;
                case PAUSE:
                    if (view != null) view.doPause();
                    return;
                case STOP:
                    if (view != null) view.doStop();
                    return;
                case TEARDOWN:
                    // Drops any pending STILL loop and other queued work before the looper quits.
                    // Messages sent after this point are not handled.
                    removeCallbacksAndMessages(null);
                    lastFrame = null;
                    handlerThread.quit();
                    return;
                case STILL:
                    sendPause();
                    return;
            }

            super.handleMessage(message);
        }

        public void updateTimeout(final Call.Parameters parameters) {
            // Converts the frame rate into a frame interval in milliseconds. For example, 30 fps
            // gives 1000 / 30 = 33 ms, and 15 fps gives 66 ms.
            timeout = (long) (1000f / parameters.videoFramerate());
        }
    }

    // Callback buffers are cached per Call, so restarts within the same call reuse them. Weak keys
    // let an entry go away once its Call is no longer referenced. The buffers are reallocated when
    // a start needs a larger preview size than they can hold.
    private static final WeakHashMap<Call, Pair<ByteBuffer, ByteBuffer>> buffers = new WeakHashMap<>(1);

    private SenderHandler senderHandler;

    private Handler uiHandler;

    private OrientationEventListener orientationEventListener;

    private Camera camera;

    private Sink.Video sink;

    private Call call;

    private boolean isStarted, isCapturing, isPaused, isSurfaceAvailable;

    private ScaleType scaleType = ScaleType.FIT;

    private Point previewSize;

    private Camera.Size previewSizeRaw;

    @Nullable
    private OnCameraCallback cameraCallback;

    private int internalCorrection;

    @NonNull
    private Call.Parameters parameters = new Call.Parameters();

    private final Matrix matrix = new Matrix();

    private final RectF src = new RectF();

    private final RectF dst = new RectF();

    @NonNull
    private final Dimension measureDim = new Dimension();

    public VideoProducerCameraView(final Context context) {
        super(context);
        init();
    }

    public VideoProducerCameraView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        init();
    }

    public VideoProducerCameraView(final Context context, final AttributeSet attributes, final int style) {
        super(context, attributes, style);
        init();
    }

    /**
     * Posts a layout request to the UI thread.
     */
    @AnyThread
    private void postRequestLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @WorkerThread
    private synchronized void doPause() {
        log.d("doPause()");

        final SenderHandler handler = senderHandler;
        if (!isCapturing || handler == null) return;

        final Camera camera = this.camera;
        if (camera == null) return;

        isPaused = true;
        // Stop the preview and start resending the last frame.
        camera.stopPreview();
        handler.sendPause();
        // The flash is turned off while the preview is stopped. doResume turns it back on only if
        // the parameters ask for it.
        CameraUtils.setFlashEnabled(this.camera, false);
        // On UI thread notify the callback.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != cameraCallback) {
                    cameraCallback.onCameraPause();
                }
            }
        });
    }

    @WorkerThread
    private synchronized void doResume() {
        log.d("doResume()");

        final Camera camera = this.camera;

        final SenderHandler handler = senderHandler;
        if (!isCapturing || handler == null || camera == null) return;

        isPaused = false;
        // Ends the STILL resend loop started by doPause.
        handler.removeMessages(SenderHandler.STILL);
        // Hand the last frame buffer back to the camera and restart the preview.
        try {
            // Returns the buffer kept from the last pushed frame to the camera, because the buffer
            // queue was emptied while the preview was stopped.
            camera.addCallbackBuffer(handler.lastFrame);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            if (parameters.cameraFlash()) {
                CameraUtils.setFlashEnabled(this.camera, true);
            }
            // On UI thread notify the callback.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != cameraCallback) {
                        cameraCallback.onCameraResume();
                    }
                }
            });
        } catch (final Exception exception) {
            log.e("Error while resuming the preview", exception);
            // After a failed resume the camera is fully released, so a new START or RESTART is
            // needed to capture again.
            isCapturing = false;
            this.camera = null;
            previewSize = null;
            previewSizeRaw = null;
            camera.release();
        }
    }

    @SuppressLint("WrongThread")
    @WorkerThread
    private synchronized void doStart() {
        // Runs on the SenderHandler thread. It only proceeds when the view is started, the surface
        // exists, and capture is not already running. Because of this, START can be sent from both
        // onStart and onSurfaceTextureAvailable, and only the second of the two opens the camera.
        log.d("doStart()");

        if (!isStarted || !isSurfaceAvailable || isCapturing) return;

        Preconditions.enforcePermissions(log, getContext(), getClass().getSimpleName(), PERMISSIONS);

        // Set before the camera is opened so that a START arriving meanwhile is ignored. Every
        // failure path below resets it to false.
        isCapturing = true;
        isPaused = false;

        final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Camera camera = null;
        try {
            camera = CameraUtils.initCamera(parameters, null, display);
        } catch (final RuntimeException exception) {
            log.e("Unable to init Camera", exception);
        }

        if (camera == null) {
            isCapturing = false;
            log.e("Invalid Camera");
            return;
        }

        Camera.Size previewSize;
        try {
            final Camera.Parameters previewParameters = camera.getParameters();
            previewSize = previewParameters.getPreviewSize();

            // Reuse the callback buffers allocated for this call while they fit the preview size.
            camera.setPreviewTexture(getSurfaceTexture());
            Pair<ByteBuffer, ByteBuffer> buffers = VideoProducerCameraView.buffers.get(call);
            final int frameSize = previewSize.width * previewSize.height * ImageFormat.getBitsPerPixel(previewParameters.getPreviewFormat()) / 8;
            if (buffers == null || buffers.first.array().length < frameSize || buffers.second.array().length < frameSize) {
                buffers = Pair.create(
                    CameraUtils.createYuvByteBuffer(previewSize.width, previewSize.height),
                    CameraUtils.createYuvByteBuffer(previewSize.width, previewSize.height)
                );
                VideoProducerCameraView.buffers.put(call, buffers);
            }

            // Two buffers let the camera fill one while the other is still being pushed to the
            // sink.
            camera.addCallbackBuffer(buffers.first.array());
            camera.addCallbackBuffer(buffers.second.array());
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
        } catch (final Exception exception) {
            log.e("Error while starting the preview", exception);
            isCapturing = false;
            // On failure the camera is released here, because it was never stored in this.camera.
            camera.release();
            return;
        }

        this.camera = camera;
        previewSizeRaw = previewSize;
        internalCorrection = CameraUtils.getInternalPreviewCorrection(parameters.cameraSource(), display);

        // Swap width and height when the camera and display orientations differ.
        final int rotation = display.getRotation();
        // For example, a camera orientation of 90 with the display at ROTATION_0 swaps the size,
        // so 1280x720 becomes 720x1280. Orientation 0 at ROTATION_0 keeps 1280x720.
        final int referenceRotation = parameters.cameraSource().orientation % 180;
        if (referenceRotation == 0 && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
            || referenceRotation == 90 && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
            this.previewSize = new Point(previewSize.width, previewSize.height);
        } else {
            this.previewSize = new Point(previewSize.height, previewSize.width);
        }

        // Scaling and layout touch the view, so they are posted to the UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateScaling();
                requestLayout();

                if (null != cameraCallback) {
                    cameraCallback.onCameraStart();
                }
            }
        });

        // After initialized the preview, start the orientation listener.
        orientationEventListener.enable();
    }

    @WorkerThread
    private synchronized void doStop() {
        log.d("doStop()");

        if (!isCapturing) return;

        // Disabled first, so no RESTART is triggered by rotation while the camera is being
        // released.
        orientationEventListener.disable();

        isCapturing = false;
        isPaused = false;
        previewSize = null;
        previewSizeRaw = null;

        final Camera camera = this.camera;
        if (camera != null) {
            this.camera = null;

            // The callback is removed before release, so no frame arrives for a released camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                if (null != cameraCallback) {
                    cameraCallback.onCameraStop();
                }
            }
        });
    }

    private void init() {
        if (isInEditMode()) return;

        uiHandler = new Handler();

        setSurfaceTextureListener(this);

        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            private final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            private int previousRotation = display.getRotation();

            @Override
            public void onOrientationChanged(final int degrees) {
                // A value of -1 means the orientation is unknown, for example when the device is
                // lying flat.
                if (degrees == -1) return;

                final int currentRotation = display.getRotation();
                // A delta of 2 only happens between rotations 0 and 2, or 1 and 3. A 90-degree
                // step gives a delta of 1 or 3 and does not restart the camera.
                final int delta = Math.abs(previousRotation - currentRotation);
                if (delta == 2) {
                    // A delta of 2 means the display was rotated by 180 degrees.
                    restartOnlyIfAlreadyStarted();
                }

                previousRotation = currentRotation;
            }

        };
    }

    private void restartOnlyIfAlreadyStarted() {
        // Restarts only an active capture. Before capture starts, the new parameters are picked up
        // by the next doStart.
        if (isStarted && isCapturing && senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.RESTART);
        }
    }

    /**
     * Apply the current {@link #scaleType SCALE} to the current {@link #previewSize PREVIEW SIZE}. It changes the
     * view transform, so it runs on the UI thread.
     */
    @UiThread
    private void updateScaling() {
        final Point previewSize = this.previewSize;
        if (previewSize == null) {
            // With no preview, the content is scaled to zero, so no stale frame is shown.
            matrix.setScale(0, 0);
            setTransform(matrix);
            return;
        }

        // src covers the whole view. dst is the area where the preview is drawn for the current
        // scale type.
        src.right = getWidth();
        src.bottom = getHeight();

        ViewUtils.applyScalingTo(scaleType, dst, previewSize.x, previewSize.y, src.right, src.bottom);

        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        setTransform(matrix);
    }

    @Override
    public void onBind(@NonNull final Call call, @NonNull final Sink.Video sink) {
        log.d("onBind()");

        this.call = call;
        this.sink = sink;

        parameters = call.parameters();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The size source is chosen in order: the actual preview size, then the bound call's video
        // profile, then the measure specs alone.
        final Point previewSize = this.previewSize;
        final Call call = this.call;
        if (previewSize != null) {
            ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
        } else if (call != null) {
            ViewUtils.measureWithVideoProfile(measureDim, call.parameters().videoProfile(), widthMeasureSpec, heightMeasureSpec);
        } else {
            ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    @WorkerThread
    @Override
    public void onPreviewFrame(final byte[] frame, final Camera camera) {
        final SenderHandler handler = senderHandler;
        if (handler != null && frame != null) {
            handler.sendFrame(frame);
        }
    }

    /**
     * Request the camera to auto-focus.
     */
    public void onRequestFocus() {
        log.d("onRequestFocus()");

        // The camera field is read once; without an open camera there is nothing to focus.
        final Camera camera = this.camera;
        if (camera == null) return;
        final Camera.Parameters parameters = camera.getParameters();
        if (CameraUtils.isFocusModeAvailable(camera, Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            camera.setParameters(parameters);
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(final boolean success, final Camera camera) {
                }
            });
        }
    }

    @Override
    public void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        updateScaling();
    }

    @Override
    public void onStart() {
        log.d("onStart()");

        // Set before START is sent, because doStart checks this flag on the handler thread.
        isStarted = true;

        // Each start creates a new thread and handler. onStop quits the thread through TEARDOWN.
        final HandlerThread handlerThread = new HandlerThread("SenderHandlerThread");
        handlerThread.start();
        senderHandler = new SenderHandler(this, handlerThread);
        senderHandler.updateTimeout(parameters);
        senderHandler.sendEmptyMessage(SenderHandler.START);
    }

    @Override
    public void onStop() {
        log.d("onStop()");

        // Cleared right away, so frames still arriving are dropped before STOP runs.
        isStarted = false;
        isPaused = false;

        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.STOP);
            // TEARDOWN is queued after STOP on the same looper, so the camera is released before
            // the thread quits.
            senderHandler.sendEmptyMessage(SenderHandler.TEARDOWN);
            // Cleared so that later calls, such as pause, resume and surface events, do nothing
            // until the next onStart.
            senderHandler = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        if (log.d()) {
            log.d("onSurfaceTextureAvailable(%d, %d)", width, height);
        }

        isSurfaceAvailable = true;

        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.START);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        log.d("onSurfaceTextureDestroyed() isStarted:" + isStarted + " isCapturing:" + isCapturing);
        isSurfaceAvailable = false;

        if (senderHandler != null) {
            // The camera is stopped while the surface is gone. A later onSurfaceTextureAvailable
            // sends START again if the view is still started.
            senderHandler.sendEmptyMessage(SenderHandler.STOP);
        }

        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
        if (log.d()) {
            log.d("onSurfaceTextureSizeChanged(%d, %d)", width, height);
        }
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
    }

    @Override
    public void onUnbind() {
        log.d("onUnbind()");

        // Resets to default parameters, so later setters do not change the unbound call's
        // parameters.
        parameters = new Call.Parameters();
        this.call = null;
        this.sink = null;
        // Posted because onUnbind may run off the UI thread. The layout request lets onMeasure
        // fall back to measuring with the specs alone.
        postRequestLayout();
    }

    /**
     * Pauses the sending of new video frames. The last good frame is sent over and over until {@link #resume()} is
     * called.
     */
    @UiThread
    public void pause() {
        log.d("pause()");

        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.PAUSE);
        }
    }

    /**
     * Reset the camera zoom to its default position.
     */
    public void resetZoom() {
        log.d("resetZoom()");
        setZoom(0);
    }

    /**
     * Resume from a previous {@link #pause()} call.
     */
    @UiThread
    public void resume() {
        log.d("resume()");

        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.RESUME);
        }
    }

    /**
     * Use the specified value to enable camera auto-focus.
     *
     * @param enabled True to enable autofocus on preview, false otherwise.
     */
    public void setAutoFocusEnabled(final boolean enabled) {
        if (log.d()) {
            log.d("setAutoFocusEnabled(%b)", enabled);
        }

        parameters.cameraAutofocus(enabled);
        CameraUtils.setAutoFocusEnabled(camera, enabled);
    }

    /**
     * Use the specified value to set the camera color effect.
     *
     * @param effect One of the values from {@link android.hardware.Camera.Parameters#getSupportedColorEffects()}.
     */
    public void setColorEffect(final String effect) {
        if (log.d()) {
            log.d("setEffect(%s)", effect);
        }

        parameters.cameraEffect(effect);
        CameraUtils.setEffect(camera, effect);
    }

    /**
     * Use the specified value to configure the camera flash.
     *
     * @param enabled True to enable camera flash, false otherwise.
     */
    public void setFlashEnabled(final boolean enabled) {
        if (log.d()) {
            log.d("setFlashEnabled(%b)", enabled);
        }

        parameters.cameraFlash(enabled);
        CameraUtils.setFlashEnabled(camera, enabled);
    }

    /**
     * Set framerate used during the streaming.
     *
     * @param framerate The framerate setting.
     */
    public void setFramerate(final int framerate) {
        if (log.d()) {
            log.d("setFramerate(%d)", framerate);
        }

        // The interval used for frames resent while paused follows the new frame rate right away.
        parameters.videoFramerate(framerate);
        CameraUtils.setPreviewFps(camera, framerate);

        if (senderHandler != null) {
            senderHandler.updateTimeout(parameters);
        }
    }

    /**
     * Set quality used during the streaming.
     *
     * Restart the preview if needed.
     *
     * @param profile The video profile.
     *
     * @see VideoModule.Profile
     */
    public void setProfile(final VideoModule.Profile profile) {
        if (log.d()) {
            log.d("setProfile(%s)", profile);
        }

        parameters.videoProfile(profile);
        restartOnlyIfAlreadyStarted();
    }

    /**
     * Scaling mechanism used to fit the camera preview into the view.
     *
     * @param type The scaling type.
     * @see ScaleType
     */
    @UiThread
    public void setScaleType(@NonNull final ScaleType type) {
        if (log.d()) {
            log.d("setScaleType(%s)", type);
        }

        scaleType = type;
        updateScaling();
    }

    /**
     * Set source used during the streaming.
     *
     * Restart the preview if needed.
     *
     * @param source The module source setting.
     * @see VideoModule.CameraSource
     */
    public void setSource(@NonNull final VideoModule.CameraSource source) {
        log.d("setSource(%s)", source);

        parameters.cameraSource(source);
        // The zoom is reset before the restart, because the new camera may not support the old
        // level.
        resetZoom();
        restartOnlyIfAlreadyStarted();
    }

    /**
     * Use the specified value to configure the video stabilization if supported.
     *
     * @param enabled True to enable video stabilization, false otherwise.
     */
    public void setStabilizationEnabled(final boolean enabled) {
        if (log.d()) {
            log.d("setStabilizationEnabled(%b)", enabled);
        }

        parameters.cameraStabilization(enabled);
        CameraUtils.setStabilizationEnabled(camera, enabled);
    }

    /**
     * Set a new zoom level for the camera. Remember to check whether the camera is zoomable by using the
     * {@link CameraUtils#isZoomAvailable(android.hardware.Camera)}.
     *
     * @param level The new zoom level.
     */
    public void setZoom(final float level) {
        if (log.d()) {
            log.d("setZoom(%f)", level);
        }

        parameters.cameraZoom(level);
        // The value is always stored in the parameters, but it is applied to the camera only while
        // capturing.
        if (isCapturing) {
            CameraUtils.setZoom(camera, level);
        }
    }

    public String dump() {
        return CameraUtils.dump(camera);
    }

    /**
     * Get the current camera color effect.
     *
     * @return The current color effect.
     * @see android.hardware.Camera.Parameters Camera.Parameters.EFFECT_*
     */
    public String getColorEffect() {
        return CameraUtils.getEffect(camera);
    }

    /**
     * Get current framerate used during the streaming.
     *
     * @return Current framerate.
     */
    public int getFramerate() {
        return parameters.videoFramerate();
    }

    /**
     * Return the current rendered preview size or null if the preview is not started.
     */
    public Point getPreviewSize() {
        return previewSize;
    }

    /**
     * Get quality used during the streaming.
     *
     * @return Current video profile used during streaming.
     * @see VideoModule.Profile
     */
    public VideoModule.Profile getProfile() {
        return parameters.videoProfile();
    }

    /**
     * Get current {@link #setScaleType(ScaleType) scaling} of the view.
     */
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Get the current camera source used during the streaming.
     *
     * @return Current camera source.
     */
    public VideoModule.CameraSource getSource() {
        return parameters.cameraSource();
    }

    /**
     * Return the current zoom level for the camera.
     *
     * @return The zoom level.
     */
    public float getZoom() {
        return CameraUtils.getZoom(camera);
    }

    /**
     * @return True is camera supports auto-focus, false otherwise.
     */
    public boolean isAutofocusAvailable() {
        return CameraUtils.isAutofocusAvailable(camera);
    }

    /**
     * @return True if auto-focus is enabled, false otherwise.
     */
    public boolean isAutofocusEnabled() {
        return CameraUtils.isAutoFocusEnabled(camera);
    }

    /**
     * @param effect One of the values from {@link android.hardware.Camera.Parameters#getSupportedColorEffects()}.
     *
     * @return True if the effect is available to the camera and can be set, false otherwise.
     */
    public boolean isColorEffectAvailable(final String effect) {
        return CameraUtils.isEffectAvailable(camera, effect);
    }

    /**
     * @return True if flash is available, false otherwise.
     */
    public boolean isFlashAvailable() {
        return CameraUtils.isFlashAvailable(camera);
    }

    /**
     * @return True if flash is enabled, false otherwise.
     */
    public boolean isFlashEnabled() {
        return CameraUtils.isFlashEnabled(camera);
    }

    /**
     * @return True if the component is in a paused state, false otherwise.
     */
    public boolean isPaused() {
        return isPaused;
    }

    /**
     * @return True if video stabilization is available, false otherwise.
     */
    public boolean isStabilizationAvailable() {
        return CameraUtils.isStabilizationAvailable(camera);
    }

    /**
     * @return True if video stabilization is enabled, false otherwise.
     */
    public boolean isStabilizationEnabled() {
        return CameraUtils.isStabilizationEnabled(camera);
    }

    /**
     * @return True if component is started, false otherwise.
     */
    @Override
    public boolean isStarted() {
        return isStarted;
    }

    /**
     * @return True is camera supports zoom, false otherwise.
     */
    public boolean isZoomAvailable() {
        return CameraUtils.isZoomAvailable(camera);
    }

    /**
     * Sets the callback notified of camera state changes.
     */
    public void setOnCameraCallback(OnCameraCallback callback) {
        cameraCallback = callback;
    }
}
