/*
 * Shows a live camera preview in a TextureView and feeds its NV21 preview frames into a call's
 * video sink. Lifecycle commands (start, stop, restart, pause, resume, snapshot, OCR) are queued
 * as messages to a SenderHandler on its own HandlerThread, so they run one at a time and in order.
 * The UI thread handles scaling, layout and listener callbacks. The camera opens only once the
 * producer has been started and the surface is available, whichever of the two comes second. While
 * paused, the last frame is pushed again at the call's framerate. Optional live QR and barcode
 * detection examines one preview frame in ten and reports each new code once per call key.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.Size;
import android.util.SparseArray;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.internal.util.Snapshots;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.ocr.OcrClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import javax.inject.Inject;
import javax.inject.Named;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.internal.view.VideoProducerCameraView;
import net.midanex.sdk.util.CameraUtils;
import net.midanex.sdk.util.Dimension;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ScaleType;

import org.json.JSONObject;

/**
 * Camera-backed video producer view. State flags and the Camera handle are written on the sender
 * thread, while the public setters and getters act on the current camera from the caller's thread.
 */
@Keep
public class MyVideoProducerCameraView
        extends TextureView
        implements VideoProducer, TextureView.SurfaceTextureListener, Camera.PreviewCallback,
        MyVideoProducer, MyScaleGestureDetector.OnScaleCallback {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_PRODUCER);

    /**
     * One pair of preview buffers per call, reused across camera restarts; weak keys let an ended
     * call's buffers be collected. The pair is sized from the first start's preview size and is
     * recreated when a later start for the same call needs a larger preview size.
     */
    private static final WeakHashMap<Call, Pair<ByteBuffer, ByteBuffer>> buffers = new WeakHashMap<>(1);

    /**
     * Runs every camera lifecycle command on the looper of the given HandlerThread, and
     * handleMessage is synchronized, so commands never overlap. The view is held weakly. Once it
     * is gone, only TEARDOWN and STILL are acted on, and STILL then returns at once because
     * sendPause finds no view.
     */
    public static class SenderHandler extends Handler {

        /**
         * Message codes. RESTART runs doStop then doStart inside one message, so no other command
         * can slip in between. STILL is the self-reposting message that repeats the last frame
         * while paused.
         */
        private static final int START = 1;
        private static final int RESUME = 2;
        private static final int RESTART = 3;
        private static final int PAUSE = 4;
        private static final int STOP = 5;
        private static final int TEARDOWN = 6;
        private static final int STILL = 7;

        private static final int SNAPSHOT = 8;
        private static final int OCR = 9;

        private final WeakReference<MyVideoProducerCameraView> reference;
        private final HandlerThread handlerThread;
        @Nullable
        private byte[] lastFrame;
        /**
         * Delay in milliseconds between repeated still frames. The default of 1000 means one frame
         * per second until updateTimeout is called.
         */
        private long timeout = 1000;

        public SenderHandler(@NonNull MyVideoProducerCameraView view,
                             @NonNull HandlerThread handlerThread) {
            super(handlerThread.getLooper());
            this.reference = new WeakReference<>(view);
            this.handlerThread = handlerThread;
        }

        public void updateTimeout(@NonNull Call.Parameters parameters) {
            // Turns the framerate into a frame period. For example, 15 fps gives 1000 / 15 =
            // 66.67, which truncates to 66 ms. A framerate of 0 makes the float division Infinity,
            // and the cast turns that into Long.MAX_VALUE.
            this.timeout = (long) (1000f / parameters.videoFramerate());
        }

        /**
         * Called directly from onPreviewFrame rather than through a message. Every buffer the
         * camera hands in is given back with addCallbackBuffer on each path, because a camera in
         * with-buffer mode stops delivering frames once its queue is empty.
         */
        private void sendFrame(@NonNull byte[] data) {
            MyVideoProducerCameraView view = reference.get();
            if (view == null) {
                return;
            }

            Sink.Video sink = view.sink;
            Camera.Size size = view.previewSizeRaw;
            // Not streaming (stopped, paused, unbound or no size yet): the frame is dropped, but
            // its buffer still goes back to the camera so the preview keeps running.
            if (!view.isStarted || view.isPaused || sink == null || size == null) {
                final Camera dropCamera = view.camera;
                if (dropCamera != null) dropCamera.addCallbackBuffer(data);
                return;
            }

            lastFrame = data;
            // QR detection runs on this same thread and on the raw, unrotated frame, before the
            // push. Slow detection therefore delays the frame.
            view.detectQr(view.getContext().getApplicationContext(), lastFrame, size.width, size.height);
            // The frame goes out at the camera's raw size, with internalCorrection as the rotation
            // the sink should apply.
            sink.push(data, size.width, size.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);
            final Camera camera = view.camera;
            if (camera != null) {
                camera.addCallbackBuffer(data);
            }
        }

        /**
         * Pushes lastFrame once and schedules the next STILL, so the remote side keeps receiving
         * an image while the preview is stopped. For example, with timeout 66 and a push taking 20
         * ms, the next push comes 46 ms later. If the push fails, it waits the full timeout.
         */
        private void sendPause() {
            MyVideoProducerCameraView view = reference.get();
            if (view == null) {
                return;
            }

            Sink.Video sink = view.sink;
            Camera.Size size = view.previewSizeRaw;
            // Only repeats while started and paused with a frame in hand; once resumed, doResume
            // removes pending STILL messages and this check stops any STILL already running.
            if (!(view.isStarted && view.isPaused) || lastFrame == null || sink == null || size == null) {
                return;
            }

            long start = SystemClock.elapsedRealtime();
            boolean success = sink.push(lastFrame, size.width, size.height, Sink.STRIDE_UNKNOWN, view.internalCorrection, Sink.FORMAT_YUV);
            long sleep;
            if (success) {
                long spentTime = SystemClock.elapsedRealtime() - start;
                sleep = Math.max(0, timeout - spentTime);
            } else {
                sleep = timeout;
            }

            Message msg = obtainMessage(STILL);
            sendMessageDelayed(msg, sleep);
        }

        /**
         * Lifecycle codes need a live view. If the view has been collected they fall through to
         * the second switch, and they end up in the base Handler unless they are TEARDOWN or
         * STILL.
         */
        @Override
        public synchronized void handleMessage(Message msg) {
            MyVideoProducerCameraView view = reference.get();
            if (view != null) {
                switch (msg.what) {
                    case START: {
                        view.doStart();
                        return;
                    }
                    case RESUME: {
                        view.doResume();
                        return;
                    }
                    case PAUSE: {
                        view.doPause();
                        return;
                    }
                    case RESTART: {
                        view.doStop();
                        view.doStart();
                        return;
                    }
                    case STOP: {
                        view.doStop();
                        return;
                    }
                    case SNAPSHOT: {
                        view.doSnapshot(view.getContext().getApplicationContext());
                        return;
                    }
                    case OCR: {
                        view.doOcr(view.getContext().getApplicationContext(), msg.arg1);
                        return;
                    }
                }
            }

            switch (msg.what) {
                // Drops every queued message, including pending STILLs, then quits the looper.
                // onStop queues STOP before TEARDOWN, so the camera is released before the thread
                // ends.
                case TEARDOWN: {
                    removeCallbacksAndMessages(null);
                    lastFrame = null;
                    handlerThread.quit();
                    return;
                }

                case STILL: {
                    sendPause();
                    return;
                }
            }

            super.handleMessage(msg);
        }

    }

    /**
     * After onBind this is the call's own parameter object. The setters write into it so that the
     * next doStart picks their values up. onUnbind swaps in a fresh instance.
     */
    @NonNull
    private Call.Parameters parameters = new Call.Parameters();
    private DataChannelModule dc;
    @Nullable
    private Call call;
    @Nullable
    private Sink.Video sink;

    /**
     * isStarted follows onStart/onStop, isSurfaceAvailable follows the texture callbacks,
     * isCapturing is true while a camera is open or being opened, and isPaused is true between
     * doPause and doResume. doStart needs the first two true and isCapturing false.
     */
    private boolean isSurfaceAvailable;
    private boolean isStarted;
    private boolean isCapturing;
    private boolean isPaused;

    /**
     * src, dst and matrix are reused by updateScaling on every call rather than reallocated.
     */
    private ScaleType scaleType = ScaleType.FIT;
    private final Matrix matrix = new Matrix();
    private final RectF src = new RectF();
    private final RectF dst = new RectF();
    @NonNull
    private final Dimension measureDim = new Dimension();

    @Nullable
    private Camera camera;
    /**
     * Preview size as the camera reports it, in sensor orientation. It is used for frame
     * dimensions. previewSize is the same size turned to the display orientation and drives
     * measuring and scaling. Both are null while no camera is capturing.
     */
    private Camera.Size previewSizeRaw;
    @Nullable
    private Point previewSize;

    @Nullable
    private SenderHandler senderHandler;

    /**
     * Rotation in degrees computed in doStart from the camera source and the display. It is sent
     * with every frame and applied in snapshot().
     */
    private int internalCorrection;
    private Handler uiHandler;

    private OrientationEventListener orientationEventListener;

    @Nullable
    private OnCameraCallback cameraCallback;

    /**
     * Pinch-zoom detector. It is created in init, configured with the call's zoom in onBind, and
     * reports scale through onScale.
     */
    @NonNull
    MyScaleGestureDetector scaleDetector;

    @Inject
    CapabilitiesRepository capabilitiesRepository;

    @Inject
    @Named("advancedAnnotationsContainer")
    ViewGroup advancedAnnotationsContainer;

    @Inject
    AdvancedAnnotationsWrapper advancedAnnotationsWrapper;

    /**
     * Builds the texture transform. With no preview size, the matrix is scale 0 and the content is
     * collapsed to nothing. Otherwise src is the view bounds and dst is where applyScalingTo
     * places content of the preview's size for the current scaleType. Mapping src onto dst with
     * FILL stretches the texture into that rectangle.
     */
    @UiThread
    private void updateScaling() {
        // 1. Pas de taille
        if (previewSize == null) {
            matrix.setScale(0, 0);

            // 2. Taille OK
        } else {
			src.right = getWidth();
			src.bottom = getHeight();

			float contentWidth = previewSize.x;
			float contentHeight = previewSize.y;
			float viewWidth = src.right;
			float viewHeight = src.bottom;
			net.midanex.sdk.util.ViewUtils.applyScalingTo(scaleType, dst, contentWidth, contentHeight, viewWidth, viewHeight);

            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        }

        // 3. Scaling
        setTransform(matrix);
    }

    /**
     * Static, so it counts frames across every instance of this view.
     */
    private static int frameCount;

    @WorkerThread
    private void detectQr(@NonNull Context context, byte[] mutableImage, int width, int height) {
        if (!isLiveQrActivated) {
            return;
        }

        // Counts 1 to 9 and returns, then runs on the tenth frame and resets to 0, so one preview
        // frame in ten is examined.
        if (++frameCount < 10) {
            return;
        }

        frameCount = 0;

        final BarcodeDetector detector = new BarcodeDetector.Builder(context).setBarcodeFormats(Barcode.ALL_FORMATS).build();

        // A detector that is not operational cannot detect. It is released and the frame is
        // skipped.
        if (!detector.isOperational()) {
            detector.release();
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(mutableImage);
        final Frame frame = new Frame.Builder()
                .setImageData(buffer, width, height, ImageFormat.NV21)
                .build();

        final SparseArray<Barcode> barcodes = detector.detect(frame);
        detector.release();
        try {
            for (int i = 0; i < barcodes.size(); i++) {
                Barcode thisCode = barcodes.get(barcodes.keyAt(i));
                // Codes saved for this call key are never reported twice, even across camera
                // restarts.
                if (qrSet.contains(thisCode.rawValue)) {
                    // Don't show again a previously read qr code
                    continue;
                }
                if (previousCode.equals(thisCode.rawValue)) {
                    int type = thisCode.format;
                    String qrTypeString = type == Barcode.QR_CODE ? "qr" : "bar";
                    Toast.makeText(context, qrTypeString + ": " + thisCode.rawValue, Toast.LENGTH_SHORT).show();
                    JSONObject message = new JSONObject();
                    message.put("type", qrTypeString);
                    message.put("content", thisCode.rawValue);
                    DataChannelAction.LIVE_QR_DETECTED.send(message.toString());
                    saveQr(thisCode.rawValue);
                } else {
                    previousCode = thisCode.rawValue;
                }
            }
        } catch (Exception ignored) {}
    }

    /**
     * Static, shared like frameCount. It holds the last code seen but not yet confirmed.
     */
    private static String previousCode = "";

    /**
     * Does nothing in the layout editor. Otherwise it wires the texture listener, the scale
     * detector and dependency injection, and sets up the orientation listener that doStart enables
     * and doStop disables.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }

        uiHandler = new Handler();
        scaleDetector = new MyScaleGestureDetector(getContext(), this);

        setSurfaceTextureListener(this);

        liveQrPrefs = getContext().getSharedPreferences("lanmezo_live_qr", Context.MODE_PRIVATE);

        SDKInjector.getSdkInjector().getCallComponent().inject(this);

        orientationEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {

            private final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            private int previousRotation = display.getRotation();

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                final int currentRotation = display.getRotation();
                // Display rotations are 0 to 3 in 90-degree steps, so a difference of 2 means a
                // 180-degree flip (0 and 180, or 90 and 270). The camera is then restarted so
                // internalCorrection and previewSize are recomputed for the new rotation.
                if (Math.abs(previousRotation - currentRotation) == 2) {
                    restartOnlyIfAlreadyStarted();
                }

                previousRotation = currentRotation;
            }
        };

    }

    public MyVideoProducerCameraView(Context context) {
        super(context);
        init();
    }

    public MyVideoProducerCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoProducerCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resets the pinch state and sets zoom 0 through setZoom, which also reports the new zoom over
     * the data channel.
     */
    public void resetZoom() {
        log.d("resetZoom()");

        scaleDetector.reset();
        setZoom(0f);
    }

    @Override
    public void onScale(float pinchScale) {
        setZoom(pinchScale);
    }

    /**
     * Raw-picture callback that discards its data. Only the JPEG callback passed alongside it is
     * used.
     */
    @AnyThread
    @NonNull
    private Camera.PictureCallback emptyPictureCallback() {
        return new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera current) {
                // NOOP
            }
        };
    }

    @AnyThread
    @NonNull
    private Camera.ShutterCallback emptyShutterCallback() {
        return new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                // NOOP
            }
        };
    }

    /**
     * Adds the snapshot-file notification to the base camera callbacks.
     */
    public interface OnCameraCallback extends VideoProducerCameraView.OnCameraCallback {

        void onCameraSnapshot(File file);

    }

    /**
     * Takes a full picture and uploads its JPEG bytes for OCR under the given id. The outcome is
     * reported as OCR_SUCCESS or OCR_ERROR over the data channel. It needs an active, unpaused
     * capture, a session and a source. An exception from takePicture itself is only logged, and no
     * error is sent.
     */
    @WorkerThread
    private synchronized void doOcr(@NonNull final Context context, final int id) {
        log.d("doOcr()");

        if (!isCapturing || isPaused || senderHandler == null || camera == null) {
            DataChannelAction.OCR_ERROR.send(dc);
            return;
        }

        final Session session = Session.get();
        final VideoModule.CameraSource source = parameters.cameraSource();
        if (session == null || source == null) {
            DataChannelAction.OCR_ERROR.send(dc);
            return;
        }

        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                try {
                    OcrClient.UploadCallback uploadCallback = new OcrClient.UploadCallback() {
                        @Override
                        public void onUploadError() {
                            DataChannelAction.OCR_ERROR.send(dc);
                        }

                        @Override
                        public void onUploadFailure() {
                            DataChannelAction.OCR_ERROR.send(dc);
                        }

                        @Override
                        public void onUploadSuccess() {
                            DataChannelAction.OCR_SUCCESS.send(dc);
                        }
                    };
                    OcrClient.upload(session, data, source, id, uploadCallback);
                } catch (Exception e) {
                    DataChannelAction.OCR_ERROR.send(dc);
                }

                // Taking a picture stops the preview, so the preview is restarted after each
                // picture, including after an upload error.
                doResume();
            }
        };

        try {
            camera.takePicture(emptyShutterCallback(), emptyPictureCallback(), pictureCallback);
        } catch (Exception e) {
            Universal.logger().e(e);
        }
    }

    /**
     * Takes a full-resolution picture, saves it with EXIF orientation from the source, and
     * notifies cameraCallback on the UI thread if the file was written. The preview is then
     * restarted through doResume. Nothing happens while paused, when not capturing, or when no
     * source is set.
     */
    @WorkerThread
    private synchronized void doSnapshot(@NonNull final Context context) {
        log.d("doSnapshot()");

        if (!isCapturing || isPaused || senderHandler == null || camera == null) {
            return;
        }

        final VideoModule.CameraSource source = parameters.cameraSource();
        if (source == null) {
            return;
        }

        final Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera current) {
                final Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                final File file = saveSnapshot(context, source, data, current);
                if (file != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraCallback != null) {
                                cameraCallback.onCameraSnapshot(file);
                            }
                        }
                    });
                }
                doResume();
            }
        };

        try {
            camera.takePicture(null, emptyPictureCallback(), pictureCallback);
        } catch (Exception e) {
            Universal.logger().e(e);
        }
    }

    /**
     * Reads the picture size only to log it. It returns null when the camera parameters cannot be
     * read or when writing the file fails.
     */
    @Nullable
    private static File saveSnapshot(@NonNull Context context,
                                     @NonNull VideoModule.CameraSource source,
                                     byte[] data, Camera current) {
        final Camera.Size size;
        try {
            size = current.getParameters().getPictureSize();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        log.d("Snapshot PictureSize:" + size.width + "x" + size.height);
        log.d("Snapshot orientation:" + source.orientation);

        try {
            File file = Snapshots.save(context, data);
            Snapshots.setExifOrientation(context, file, source);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Switches the annotation mode even when nothing is capturing. When a camera is capturing, it
     * stops the preview, starts the still-frame loop and turns the torch off.
     * parameters.cameraFlash keeps its value, so doResume can turn the torch back on.
     */
    @WorkerThread
    private synchronized void doPause() {
        log.d("doPause()");

        advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);

        final SenderHandler senderHandler = this.senderHandler;
        final Camera camera = this.camera;

        if (!isCapturing || senderHandler == null || camera == null) {
            return;
        }

        isPaused = true;

        camera.stopPreview();
        // Called directly on the sender thread. The first push happens now, and later ones arrive
        // as STILL messages.
        senderHandler.sendPause();

        CameraUtils.setFlashEnabled(this.camera, false);
        capabilitiesRepository.pauseVideo();
        DataChannelAction.STARTED_HOLD.send(dc);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraCallback != null) {
                    cameraCallback.onCameraPause();
                }
            }
        });
    }

    /**
     * Resumes the preview after a pause or a picture. Pending STILLs are removed first, and the
     * isPaused check in sendPause stops any STILL already running. If restarting the preview
     * throws, the camera is released and the capture state is cleared, so a later START can open
     * it again.
     */
    @WorkerThread
    private synchronized void doResume() {
        log.d("doResume()");

        advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.Pointer);
        final Camera camera = this.camera;
        final SenderHandler senderHandler = this.senderHandler;

        if (!isCapturing || senderHandler == null || camera == null) {
            return;
        }

        isPaused = false;

        capabilitiesRepository.resumeVideo();
        senderHandler.removeMessages(SenderHandler.STILL);

        try {
            // The frame kept for the still loop is handed back to the camera's buffer queue before
            // the preview restarts.
            camera.addCallbackBuffer(senderHandler.lastFrame);
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();

            if (parameters.cameraFlash()) {
                CameraUtils.setFlashEnabled(camera, true);
            }

            DataChannelAction.STOPPED_HOLD.send(dc);

            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (cameraCallback != null) {
                        cameraCallback.onCameraResume();
                    }
                }
            });
        } catch (Exception e) {
            log.e("Error while resuming the preview", e);

            isCapturing = false;
            this.camera = null;
            this.previewSize = null;
            this.previewSizeRaw = null;

            camera.release();
        }
    }

    /**
     * Queues START. doStart also needs isStarted, so before onStart this message does nothing, and
     * onStart's own START opens the camera instead.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (log.d()) {
            log.d("onSurfaceTextureAvailable(%d, %d)", width, height);
        }

        isSurfaceAvailable = true;
        final SenderHandler senderHandler = this.senderHandler;
        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.START);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (log.d()) {
            log.d("onSurfaceTextureSizeChanged(%d, %d)", width, height);
        }

        // NOOP
    }

    /**
     * Queues STOP to release the camera. Returning true lets TextureView release the
     * SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        log.d("onSurfaceTextureDestroyed() isStarted:" + isStarted + " isCapturing:" + isCapturing);
        isSurfaceAvailable = false;

        final SenderHandler senderHandler = this.senderHandler;
        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.STOP);
        }

        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // NOOP
    }

    /**
     * Hands the frame to sendFrame on the calling thread, without going through the message queue.
     */
    @Override
    @WorkerThread
    public void onPreviewFrame(byte[] data, Camera camera) {
        final SenderHandler senderHandler = this.senderHandler;
        if (senderHandler == null || data == null) {
            return;
        }

        senderHandler.sendFrame(data);
    }

    /**
     * The transform depends on view size, so it is rebuilt here, and the annotation layer is laid
     * over the new bounds.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        updateScaling();
        advancedAnnotationsWrapper.layoutOver(this, this);
    }

    /**
     * Picks the measuring rule by what is known. A running camera sizes the view from its oriented
     * preview size. Otherwise a bound call sizes it from the video profile and the portrait flag.
     * Otherwise only the measure specs are used.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Point previewSize = this.previewSize;
        final Call call = this.call;

        if (previewSize != null) {
            net.midanex.sdk.util.ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
        } else if (call != null) {
            VideoModule.Profile profile = call.parameters().videoProfile();
            boolean isPortrait = getResources().getBoolean(R.bool.universal_isPortrait);
            net.midanex.sdk.util.ViewUtils.measureWithVideoProfile(measureDim, profile, isPortrait, widthMeasureSpec, heightMeasureSpec);
        } else {
            net.midanex.sdk.util.ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    /**
     * Opens the camera, starts the preview into this texture with two callback buffers, computes
     * the rotation and the oriented size, announces camera, torch and light state, and then
     * refreshes layout on the UI thread. On any failure, isCapturing goes back to false and a
     * toast is posted to the main looper, because this runs on the sender thread.
     */
    @SuppressLint("WrongThread")
    @WorkerThread
    private synchronized void doStart() {
        log.d("doStart()");

        if (!isStarted || !isSurfaceAvailable || isCapturing) {
            return;
        }

        Session session = Session.get();
        if (session != null) {
            if (Utils.videoProducerToFullscreen(session, call)) {
                advancedAnnotationsWrapper.setAnchor(this);

                advancedAnnotationsWrapper.layoutOver(this, this);
                advancedAnnotationsWrapper.resumeAnnotations(this);
                advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.Pointer);
            }
        }

        final VideoModule.CameraSource source = parameters.cameraSource();
        if (source == null) {
            return;
        }

        // Set before the camera opens. Every failure path below resets it to false.
        isCapturing = true;
        isPaused = false;

        Camera camera = null;
        final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        try {
            final Size maxResolution;
            // Upper bound on the camera resolution: 2160x3840 when the session's use case asks for
            // UHD snapshots, otherwise 1080x1920.
            if (session != null && session.usecase.takeUhdSnapshot) {
                maxResolution = new Size(2160, 3840);
            } else {
                maxResolution = new Size(1080, 1920);
            }

            camera = CameraUtils.initCamera(parameters, maxResolution, display);
        } catch (RuntimeException e) {
            log.e("Unable to init Camera", e);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.universal_error_camera_unavailable, Toast.LENGTH_LONG).show();
                }
            });
        }

        if (camera == null) {
            isCapturing = false;
            log.e("Invalid Camera");
            return;
        }

        final Camera.Size sizeRaw;
        try {
            final Camera.Parameters cameraParameters = camera.getParameters();
            sizeRaw = cameraParameters.getPreviewSize();

            camera.setPreviewTexture(getSurfaceTexture());

            // Buffers are keyed by call, and the key may be null. They are recreated when too
            // small for NV21, at 12 bits per pixel. For example, 1280x720 needs 1280 * 720 * 12 /
            // 8 = 1,382,400 bytes.
            Pair<ByteBuffer, ByteBuffer> buffersPair = buffers.get(call);
            if (buffersPair == null || buffersPair.first.capacity()
                    < sizeRaw.width * sizeRaw.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8) {
                buffersPair = Pair.create(
                        CameraUtils.createYuvByteBuffer(sizeRaw.width, sizeRaw.height),
                        CameraUtils.createYuvByteBuffer(sizeRaw.width, sizeRaw.height)
                );

                buffers.put(call, buffersPair);
            }

            // Both arrays are queued, so the camera can fill one while sendFrame is still handling
            // the other.
            camera.addCallbackBuffer(buffersPair.first.array());
            camera.addCallbackBuffer(buffersPair.second.array());
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            camera.enableShutterSound(false);
        } catch (Exception e) {
            log.e("Error while starting the preview", e);

            isCapturing = false;
            camera.release();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), R.string.universal_error_camera_unavailable, Toast.LENGTH_LONG).show();
                }
            });

            return;
        }

        this.camera = camera;
        this.previewSizeRaw = sizeRaw;

        internalCorrection = CameraUtils.getInternalPreviewCorrection(source, display);
        final int displayRotation = display.getRotation();
        // Keeps the raw width and height when the sensor and the display are both landscape-like
        // or both portrait-like, and swaps them otherwise. For example, a source with orientation
        // 90 on a ROTATION_0 display turns 1280x720 into a 720x1280 previewSize.
        if (((source.orientation % 180 == 0) && (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_180))
                || ((source.orientation % 180 == 90) && (displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_270))) {
            // Same orientation
            previewSize = new Point(sizeRaw.width, sizeRaw.height);
        } else {
            previewSize = new Point(sizeRaw.height, sizeRaw.width);
        }

        DataChannelAction.STARTED_CAMERA.send();

        if (isFlashAvailable()) {
            DataChannelAction.TORCH_AVAILABLE.send();
        } else {
            DataChannelAction.TORCH_UNAVAILABLE.send();
        }

        if (isFlashEnabled()) {
            DataChannelAction.STARTED_LIGHT.send();
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                updateScaling();
                requestLayout();

                if (cameraCallback != null) {
                    cameraCallback.onCameraStart();
                }
            }
        });

        orientationEventListener.enable();
        // Annotations are paused for the front camera and resumed for the rear one.
        if (source.isFront()) {
            advancedAnnotationsWrapper.pauseAnnotations(this);
            capabilitiesRepository.frontCamera();
        } else {
            advancedAnnotationsWrapper.resumeAnnotations(this);
            capabilitiesRepository.backCamera();
        }
    }

    /**
     * Does nothing unless capturing. It clears both sizes so onMeasure falls back to profile or
     * spec measuring. The preview callback is detached before stopPreview and release, so no more
     * frames reach sendFrame through this camera.
     */
    @WorkerThread
    private synchronized void doStop() {
        log.d("doStop()");

        if (!isCapturing) return;

        orientationEventListener.disable();
        isCapturing = false;
        isPaused = false;

        previewSize = null;
        previewSizeRaw = null;

        DataChannelAction.STOPPED_CAMERA.send();

        final Camera current = this.camera;
        if (current != null) {
            this.camera = null;

            current.setPreviewCallbackWithBuffer(null);
            current.stopPreview();
            current.release();
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                requestLayout();

                if (cameraCallback != null) {
                    cameraCallback.onCameraStop();
                }
            }
        });
    }

    /**
     * Must come before the camera is used for a call. It supplies the sink, the shared parameters
     * and the data channel. loadQr reads call.key(), so call is set first.
     */
    @Override
    @SuppressLint("WrongThread")
    public void onBind(@NonNull Call call, @NonNull Sink.Video sink) {
        log.d("onBind()");

        this.call = call;
        this.sink = sink;
        this.parameters = call.parameters();
        this.dc = Rtcc.instance().dataChannel();
        this.scaleDetector.configure(call.parameters().cameraZoom());

        loadQr();
    }

    /**
     * Queued, so the pause happens on the sender thread after any command already waiting.
     */
    @Override
    @UiThread
    public void pause() {
        log.d("pause()");

        final SenderHandler senderHandler = this.senderHandler;
        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.PAUSE);
        }
    }

    /**
     * Posts through View.post, so requestLayout runs on the UI thread from any caller.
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

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    @UiThread
    public void resume() {
        log.d("resume()");

        final SenderHandler senderHandler = this.senderHandler;
        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.RESUME);
        }
    }

    /**
     * Creates a new HandlerThread and handler for each start, sets the still-frame period from the
     * current framerate and queues START. The camera opens at once only if the surface is already
     * available.
     */
    @Override
    public void onStart() {
        log.d("onStart()");

        isStarted = true;

        capabilitiesRepository.activateVideo();

        final HandlerThread thread = new HandlerThread("SenderHandlerThread");
        thread.start();

        final SenderHandler senderHandler = new SenderHandler(this, thread);
        this.senderHandler = senderHandler;
        senderHandler.updateTimeout(parameters);

        senderHandler.sendEmptyMessage(SenderHandler.START);
    }

    /**
     * STOP and TEARDOWN are queued in that order, and the handler reference is dropped at once.
     * After this, pause, resume, snapshot and OCR requests are ignored until the next onStart.
     */
    @Override
    public void onStop() {
        log.d("onStop()");

        isStarted = false;
        isPaused = false;

        capabilitiesRepository.stopVideo();

        if (senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.STOP);
            senderHandler.sendEmptyMessage(SenderHandler.TEARDOWN);
            senderHandler = null;
        }
    }

    /**
     * A fresh Parameters object means settings made during this call do not carry over to the next
     * bind.
     */
    @Override
    public void onUnbind() {
        log.d("onUnbind()");

        this.parameters = new Call.Parameters();
        this.call = null;
        this.sink = null;
        this.dc = null;

        postRequestLayout();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public Point getPreviewSize() {
        return previewSize;
    }

    public String dump() {
        return CameraUtils.dump(camera);
    }

    /**
     * Builds a bitmap from the last pushed frame on the caller's thread. The NV21 frame is
     * compressed to JPEG at quality 100, decoded, and rotated by internalCorrection when that is
     * 90, 180 or 270. The annotation container is then drawn on top. It returns null before any
     * frame exists.
     */
    @Nullable
    public Bitmap snapshot() {
        SenderHandler handler = senderHandler;
        if (handler == null) {
            return null;
        }

        byte[] data = handler.lastFrame;
        Camera.Size size = previewSizeRaw;
        if (data == null || data.length == 0 || size == null) {
            return null;
        }

        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, baos);
        byte[] bytes = baos.toByteArray();
        net.midanex.sdk.util.Utils.closeSilently(baos);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int corr = internalCorrection;
        if (corr == 90 || corr == 180 || corr == 270) {
            Matrix matrix = new Matrix();
            matrix.postRotate(internalCorrection);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        }
        Canvas canvas = new Canvas(bitmap);
        advancedAnnotationsContainer.draw(canvas);

        return bitmap;
    }

    @UiThread
    public void requestSnapshot() {
        log.d("snapshot()");

        final SenderHandler handler = senderHandler;
        if (handler != null) {
            handler.sendEmptyMessage(SenderHandler.SNAPSHOT);
        }
    }

    /**
     * The OCR id travels in arg1 and is read back by handleMessage for doOcr.
     */
    @UiThread
    public void requestOcr(final int id) {
        log.d("requestOcr()");

        final SenderHandler handler = senderHandler;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(SenderHandler.OCR, id, 0));
        }
    }

    public void setOnCameraCallback(final OnCameraCallback callback) {
        this.cameraCallback = callback;
    }

    /**
     * The value is stored in parameters, which doStart passes to CameraUtils.initCamera. It is
     * also applied to the current camera, which may be null when nothing is capturing.
     */
    public void setAutoFocusEnabled(final boolean enabled) {
        if (log.d()) {
            log.d("setAutoFocusEnabled(%b)", enabled);
        }

        this.parameters.cameraAutofocus(enabled);

        CameraUtils.setAutoFocusEnabled(camera, enabled);
    }

    /**
     * Switches the open camera to auto focus mode, when it supports that mode, and triggers one
     * focus pass. The focus result is ignored.
     */
    public void onRequestFocus() {
        Universal.logger().d("onRequestFocus ");

        Camera current = camera;
        // Does nothing when no camera is open.
        if (current == null) {
            return;
        }
        Camera.Parameters parameters = current.getParameters();

        if (CameraUtils.isFocusModeAvailable(current, Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            current.setParameters(parameters);

            current.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                }
            });
        }
    }

    public boolean isAutofocusAvailable() {
        return CameraUtils.isAutofocusAvailable(camera);
    }

    public boolean isAutofocusEnabled() {
        return CameraUtils.isAutoFocusEnabled(camera);
    }

    /**
     * The requested zoom is always stored. It is applied to the camera only while capturing, and
     * then the reported value is read back from the camera instead of echoing the request.
     */
    public void setZoom(final float zoom) {
        if (log.d()) {
            log.d("setZoom(%f)", zoom);
        }

        this.parameters.cameraZoom(zoom);

        float reportedZoom = zoom;
        if (isCapturing) {
            CameraUtils.setZoom(camera, zoom);
            reportedZoom = getZoom();
        }

        DataChannelAction.ZOOMED_CAMERA.send(dc, ViewUtils.floatPercentToIntPercent(reportedZoom));
    }

    public float getZoom() {
        return CameraUtils.getZoom(camera);
    }

    public boolean isZoomAvailable() {
        return CameraUtils.isZoomAvailable(camera);
    }

    public void setFlashEnabled(final boolean enabled) {
        if (log.d()) {
            log.d("setFlashEnabled(%b)", enabled);
        }

        this.parameters.cameraFlash(enabled);

        CameraUtils.setFlashEnabled(camera, enabled);
    }

    public boolean isFlashAvailable() {
        return CameraUtils.isFlashAvailable(camera);
    }

    public boolean isFlashEnabled() {
        return CameraUtils.isFlashEnabled(camera);
    }

    /**
     * Updates three things: the stored framerate, the camera's preview fps, and the still-frame
     * period used while paused.
     */
    public void setFramerate(final int framerate) {
        if (log.d()) {
            log.d("setFramerate(%d)", framerate);
        }

        this.parameters.videoFramerate(framerate);

        CameraUtils.setPreviewFps(camera, framerate);

        final SenderHandler senderHandler = this.senderHandler;
        if (senderHandler != null) {
            senderHandler.updateTimeout(parameters);
        }
    }

    public int getFramerate() {
        return this.parameters.videoFramerate();
    }

    /**
     * The profile affects the preview size, so a running capture is restarted to apply it.
     */
    public void setProfile(final VideoModule.Profile profile) {
        if (log.d()) {
            log.d("setProfile(%s)", profile);
        }

        this.parameters.videoProfile(profile);

        restartOnlyIfAlreadyStarted();
    }

    public VideoModule.Profile getProfile() {
        return this.parameters.videoProfile();
    }

    /**
     * Only the transform is rebuilt. The camera is not touched.
     */
    @UiThread
    public void setScaleType(@NonNull ScaleType scaleType) {
        if (log.d()) {
            log.d("setScaleType(%s)", scaleType);
        }

        this.scaleType = scaleType;
        updateScaling();
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setColorEffect(String effect) {
        if (log.d()) {
            log.d("setEffect(%s)", effect);
        }

        this.parameters.cameraEffect(effect);

        CameraUtils.setEffect(camera, effect);
    }

    public String getColorEffect() {
        return CameraUtils.getEffect(camera);
    }

    public boolean isColorEffectAvailable(String effect) {
        return CameraUtils.isEffectAvailable(camera, effect);
    }

    public void setStabilizationEnabled(final boolean enabled) {
        if (log.d()) {
            log.d("setStabilizationEnabled(%b)", enabled);
        }

        this.parameters.cameraStabilization(enabled);

        CameraUtils.setStabilizationEnabled(camera, enabled);
    }

    public boolean isStabilizationAvailable() {
        return CameraUtils.isStabilizationAvailable(camera);
    }

    public boolean isStabilizationEnabled() {
        return CameraUtils.isStabilizationEnabled(camera);
    }

    /**
     * Announces front or rear over the data channel, resets zoom to 0 for the new camera, and
     * restarts the capture if one is running so the new source is opened.
     */
    public void setSource(@NonNull VideoModule.CameraSource source) {
        log.d("setSource(%s)", source);

        this.parameters.cameraSource(source);

        if (source.isFront()) {
            DataChannelAction.SETTED_CAMERA_FRONT.send(dc);
        } else {
            DataChannelAction.SETTED_CAMERA_REAR.send(dc);
        }
        resetZoom();

        restartOnlyIfAlreadyStarted();
    }

    @Nullable
    public VideoModule.CameraSource getSource() {
        return parameters.cameraSource();
    }

    /**
     * Restarts only a running capture. When nothing is capturing, the changed parameters take
     * effect at the next doStart.
     */
    private void restartOnlyIfAlreadyStarted() {
        final SenderHandler senderHandler = this.senderHandler;
        if (isStarted && isCapturing && senderHandler != null) {
            senderHandler.sendEmptyMessage(SenderHandler.RESTART);
        }
    }

    /**
     * Preferences file that holds the call key under "pincode" and the reported codes under
     * "values".
     */
    private SharedPreferences liveQrPrefs;
    /**
     * Static, so starting or stopping live QR affects every instance.
     */
    private static boolean isLiveQrActivated = false;
    private static Set<String> qrSet = new HashSet<>();

    public static void shutdownLiveQr() {
        isLiveQrActivated = false;
    }

    /**
     * Keeps codes only while the stored key matches the bound call's key. A different key clears
     * both the in-memory set and the preferences. The set is then reloaded from the preferences as
     * a copy, which is empty after a clear.
     */
    private void loadQr() {
        if (!liveQrPrefs.getString("pincode", "").equals(call.key())) {
            qrSet.clear();
            liveQrPrefs.edit().clear().apply();
        }
        qrSet = new HashSet<>(liveQrPrefs.getStringSet("values", new HashSet<String>()));
    }

    /**
     * Rewrites the whole set together with the current call key, so loadQr can match it on the
     * next bind.
     */
    private void saveQr(String thisCode) {
        qrSet.add(thisCode);
        SharedPreferences.Editor editor = liveQrPrefs.edit();
        editor.putString("pincode", call.key());
        editor.putStringSet("values", qrSet);
        editor.apply();
    }

    public void startLiveQr() {
        isLiveQrActivated = true;
        DataChannelAction.LIVE_QR_STARTED.send();
    }

    public void stopLiveQr() {
        isLiveQrActivated = false;
        DataChannelAction.LIVE_QR_STOPPED.send();
    }

    /**
     * Scales so the longer side becomes maxSize and keeps the aspect ratio. For example, 4000x3000
     * with maxSize 1000 gives a ratio of 1.333 and a size of 1000x750. A square image takes the
     * else branch and becomes maxSize x maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Solves width * height ≈ maxPixels at the same aspect ratio. For example, 4000x3000 with
     * 1,200,000 pixels gives height sqrt(900,000) ≈ 948.7 and width ≈ 1264.9, which truncate to
     * 1264x948. Images smaller than maxPixels are scaled up.
     */
    public Bitmap getResizedBitmapFromMaxPixels(Bitmap image, int maxPixels) {
        float width = image.getWidth();
        float height = image.getHeight();

        float bitmapRatio = width / height;
        final double resizedHeight = Math.sqrt((float) maxPixels / bitmapRatio);
        final double resizedWidth = bitmapRatio * resizedHeight;

        return Bitmap.createScaledBitmap(image, (int) resizedWidth, (int) resizedHeight, true);
    }

}
