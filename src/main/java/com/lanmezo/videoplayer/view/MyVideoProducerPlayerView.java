/*
 * Plays a video Uri with a muted MediaPlayer onto this TextureView's surface. A background handler
 * thread repeatedly copies the displayed frame into a bitmap that fits within 640x480 and pushes
 * it to the Sink.Video given in onBind. Rendering begins once a surface and a Uri both exist.
 * mediaPlayerInit prepares the player asynchronously, and onPrepared then resumes it or discards
 * it, depending on isStarted and isRendering. When the surface is destroyed, the playback position
 * and pause state are stored in the restored fields, and the next onPrepared applies them. Each
 * pause, resume, start and stop is also reported to the capabilities repository, the annotations
 * wrapper, DataChannelAction, the optional bar and the callback, which is posted to the UI thread.
 */
package com.lanmezo.videoplayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.videoplayer.R;
import com.lanmezo.videoplayer.model.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import net.midanex.sdk.Call;
import net.midanex.sdk.Jni;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.util.Dimension;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

/**
 * Implements MediaPlayerController so an attached VideoPlayerBar can drive playback through pause,
 * resume, seekTo and the query methods.
 */
@Keep
public class MyVideoProducerPlayerView extends TextureView implements VideoProducer, MyVideoProducer, TextureView.SurfaceTextureListener, MediaPlayerController {

    // Configuration
    private AdvancedAnnotationsWrapper advancedAnnotationsWrapper;
    /**
     * Set by initWithOption, which must run before onStart, onStop, the first size change, pause
     * or resume, because those use these fields without a null check.
     */
    private CapabilitiesRepository capabilitiesRepository;
    /**
     * Passed as the isMutable flag of Bitmap.copy in snapshot.
     */
    private boolean snapshotOption;

    // Own Player AVAILABLE Received values
    private Call call;
    /**
     * Replaced by call.parameters() on bind and by a fresh instance on unbind. It is read only
     * when a player is created, to set the sender's frame interval.
     */
    @NonNull
    private Call.Parameters parameters = new Call.Parameters();
    /**
     * Read by the sender thread on each tick; while it is null, no frame is captured and the loop
     * only reschedules itself.
     */
    private Sink.Video sink;

    @Nullable
    private VideoPlayerBar bar;
    /**
     * Used by updateScaling to compute the destination rectangle for the video inside the view.
     */
    private final ScaleType scaleType = ScaleType.FIT;
    /**
     * The matrix and both rectangles are reused on every updateScaling call. src is the view
     * bounds anchored at 0,0 and dst is where the scaled video lands.
     */
    private final Matrix matrix = new Matrix();
    private final RectF src = new RectF();
    private final RectF dst = new RectF();
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Non-null only between a successful mediaPlayerInit and the next mediaPlayerDestroy; snapshot
     * reads its bitmap.
     */
    private SenderHandler senderHandler;

    /**
     * Created in mediaPlayerInit and released and nulled in mediaPlayerDestroy; callers gate use
     * through isMediaPlayerReady.
     */
    @Nullable
    private MediaPlayer mp;

    /**
     * Last Uri passed to loadUri or restore; while it is null, startRendering does nothing.
     */
    @Nullable
    private Uri uri;
    /**
     * Wraps the SurfaceTexture from onSurfaceTextureAvailable and is cleared when that texture is
     * destroyed.
     */
    @Nullable
    private Surface surface;

    /**
     * True from a successful mediaPlayerInit until mediaPlayerDestroy; it stops start and stop
     * from running twice.
     */
    private boolean isRendering;
    private OnPlayerCallback playerCallback;

    /**
     * Must be set before any rendering starts, since the notify methods posted from init, destroy,
     * pause and resume call it without a null check.
     */
    public void setOnPlayerCallback(OnPlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * Each method is invoked through post, so it runs on the UI thread after the state change that
     * triggered it.
     */
    public interface OnPlayerCallback {
        @UiThread
        void onPlayerStop();

        @UiThread
        void onPlayerStart();

        @UiThread
        void onPlayerPause();

        @UiThread
        void onPlayerResume();

        @UiThread
        void onPlayerStartSeek();
    }

    /**
     * Set by onSurfaceTextureDestroyed or restore and applied in onPrepared. It is not cleared
     * there, so every later preparation seeks to the same point until onStop or resetState clears
     * it.
     */
    private boolean restored;
    private boolean restoredPaused;
    /**
     * Position in milliseconds handed to seekTo once the player is prepared.
     */
    private int restoredSeekTo;

    /**
     * Set by onStart and cleared by onStop and onUnbind. While it is false, isMediaPlayerReady
     * fails, and onPrepared discards the player.
     */
    private boolean isStarted;
    /**
     * True after a successful mediaPlayerPause. The sender thread reads it to slow its interval to
     * TIMEOUT_PAUSED.
     */
    private boolean isPaused;

    /**
     * Identifier from ViewUtils.whoami, used only in the startRendering log.
     */
    private String who;

    /**
     * IDLE and PREPARING count as not ready in isMediaPlayerReady, so calls on the player made
     * before onPrepared are ignored.
     */
    public enum MediaPlayerState {
        IDLE, PREPARING, PREPARED, STARTED, PAUSED
    }

    /**
     * Reused by onMeasure to avoid allocating on every measure pass.
     */
    @NonNull
    private final Dimension measureDim = new Dimension();
    /**
     * Video size reported by the player. It is null until known and reset on destroy and unbind.
     * It drives measuring and scaling, and the sender captures nothing while it is null.
     */
    @Nullable
    private Point previewSize;
    private MediaPlayerState mpState = MediaPlayerState.IDLE;
    /**
     * Looping is off, so at the end of playback the video is paused and rewound to 0 rather than
     * left finished.
     */
    private final MediaPlayer.OnCompletionListener completionListener = this::handleCompletion;
    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.INSTANCE.d("onPrepared()");
            mpState = MediaPlayerState.PREPARED;
            // Rendering can start before onStart, because startRendering does not check isStarted.
            // Such a player is destroyed here, which clears isRendering so the startRendering in
            // onStart can create a new one.
            if (!isStarted || !isRendering) {
                mediaPlayerDestroy();
                return;
            }
            if (restored) {
                Logger.INSTANCE.d("use restored values (seek:" + restoredSeekTo + ", paused:" + restoredPaused + ")");
                // This works here because mpState is now PREPARED, so isMediaPlayerReady passes.
                seekTo(restoredSeekTo);
                if (restoredPaused) {
                    // Resume runs before pause because mediaPlayerPause calls mp.pause only while
                    // playing. This also runs resume's side effects (start, bar, RESUMED message)
                    // before pause's.
                    mediaPlayerResume();
                    mediaPlayerPause();
                    return;
                }
            }
            mediaPlayerResume();
        }
    };
    private final MediaPlayer.OnErrorListener errorListener = this::handleError;

    /**
     * Returning false marks every info event as unhandled.
     */
    private final MediaPlayer.OnInfoListener infoListener = (player, what, extra) -> false;

    private final MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Logger.INSTANCE.d("onVideoSizeChanged(width:" + width + " height:" + height);
            // The size is stored first so the posted layout pass and the next scaling use it; the
            // post moves requestLayout onto the UI thread.
            previewSize = new Point(width, height);
            postRequestLayout();
        }
    };

    /**
     * Runs a self-rescheduling SEND loop on its own HandlerThread. It holds only a weak reference
     * to the view, so the loop does not keep a detached view alive.
     */
    public static class SenderHandler extends Handler {
        public static final int SEND = 1;
        public static final int FINISH = 2;
        /**
         * Interval in milliseconds between captures while the player is paused.
         */
        private static final int TIMEOUT_PAUSED = 200;

        private final HandlerThread handler;
        private final WeakReference<MyVideoProducerPlayerView> player;
        /**
         * Capture buffer reused across ticks; snapshot also reads it from another thread.
         */
        private Bitmap bmp;
        private boolean isTeardown;

        /**
         * Frame interval in milliseconds, used until updateTimeout sets it from the call
         * parameters.
         */
        private long timeout = 30;

        private SenderHandler(HandlerThread thread, MyVideoProducerPlayerView player) {
            super(thread.getLooper());
            this.handler = thread;
            this.player = new WeakReference<>(player);
        }

        /**
         * Starts the thread before building the handler because the handler needs the thread's
         * looper. The first SEND is queued at once.
         */
        public static SenderHandler create(MyVideoProducerPlayerView player) {
            HandlerThread thread = new HandlerThread("VideoPlayerHandlerThread");
            thread.start();
            SenderHandler handler = new SenderHandler(thread, player);
            handler.sendEmptyMessage(SEND);
            return handler;
        }

        @Override
        public void handleMessage(Message msg) {
            // After teardown, every queued or late message is ignored.
            if (isTeardown) return;

            switch (msg.what) {
                case SEND: {
                    MyVideoProducerPlayerView view = player.get();
                    if (view == null) {
                        // The view has been garbage collected, so the loop is stopped instead of
                        // rescheduled.
                        teardown();
                        return;
                    }
                    long current = SystemClock.elapsedRealtime();
                    boolean sent = false;

                    Sink.Video video = view.sink;
                    Point previewSize = view.previewSize;

                    try {
                        if (view.isRendering && video != null && previewSize != null) {
                            int width = view.getWidth();
                            int height = view.getHeight();
                            // The frame is scaled to fit within 640 on its long side and 480 on
                            // its short side. For 1920x1080: 640/1920=0.333 and 480/1080=0.444, so
                            // the ratio is 0.333 and the frame is 640x360; a 1080x1920 view gives
                            // 360x640.
                            float max = Math.max(width, height);
                            float min = Math.min(width, height);
                            float scaleWidth = 640.0f / max;
                            float scaleHeight = 480.0f / min;
                            float ratio = Math.min(scaleWidth, scaleHeight);
                            int snapWidth = (int) (width * ratio);
                            int snapHeight = (int) (height * ratio);

                            // A new bitmap is allocated only when there is none, it was recycled,
                            // or the target size changed; otherwise the same bitmap is filled
                            // again.
                            if (bmp == null || bmp.isRecycled() || bmp.getWidth() != snapWidth || bmp.getHeight() != snapHeight) {
                                bmp = Bitmap.createBitmap(snapWidth, snapHeight, Bitmap.Config.ARGB_8888);
                                bmp = view.getBitmap(bmp);
                            } else {
                                bmp = view.getBitmap(bmp);
                            }

                            sent = video.push(bmp);
                        }
                    } catch (Exception e) {
                        // The exception is logged and not rethrown, so the loop still schedules
                        // the next tick.
                        Logger.INSTANCE.e(e.getMessage());
                    }
                    // The time spent capturing is subtracted only when a frame was sent. At 30 fps
                    // the interval is 33 ms, so a 10 ms push gives a 23 ms delay. When paused, 200
                    // ms is used, and the result is floored at 0.
                    long delay = timeout;
                    if (view.isPaused) delay = TIMEOUT_PAUSED;
                    if (sent) delay = Math.max(0, delay - (SystemClock.elapsedRealtime() - current));
                    sendEmptyMessageDelayed(SEND, delay);
                    break;
                }
                case FINISH: {
                    // Releases the capture buffer, stops the thread's looper and drops the view
                    // reference.
                    if (bmp != null) {
                        bmp.recycle();
                        bmp = null;
                    }
                    handler.quit();
                    player.clear();
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }

        /**
         * Removes all pending SEND messages so no further capture runs; FINISH is queued only on
         * the first call.
         */
        public void teardown() {
            removeCallbacksAndMessages(null);
            if (!isTeardown) {
                sendEmptyMessage(FINISH);
                isTeardown = true;
            }
        }

        /**
         * Returns the live buffer, not a copy; snapshot copies it itself.
         */
        public static Bitmap getBitmap(SenderHandler handler) {
            return handler.bmp;
        }

        /**
         * Converts frames per second into a millisecond interval, truncated: 30 fps gives 33 ms
         * and 25 fps gives 40 ms.
         */
        public void updateTimeout(Call.Parameters parameters) {
            timeout = (long) (1000.0f / parameters.videoFramerate());
        }
    }

    public MyVideoProducerPlayerView(Context context) {
        super(context);
        init();
    }

    public MyVideoProducerPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoProducerPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In the layout editor, no identifier or surface listener is set up, so no playback can
        // start.
        if (isInEditMode()) return;
        who = ViewUtils.whoami(this);
        setSurfaceTextureListener(this);
    }

    public void initWithOption(AdvancedAnnotationsWrapper advancedAnnotationsWrapper, CapabilitiesRepository capabilitiesRepository, boolean snapshotOption) {
        this.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
        this.capabilitiesRepository = capabilitiesRepository;
        this.snapshotOption = snapshotOption;
    }

    /**
     * If a player is already rendering, it is restarted with the new Uri, but only after onStart;
     * otherwise rendering starts once a surface exists.
     */
    public void loadUri(@NonNull Uri uri) {
        Logger.INSTANCE.d("loadUri(" + uri + ")");
        this.uri = uri;
        if (isRendering) {
            restartRendering();
        } else {
            startRendering();
        }
    }

    public void unloadUri() {
        Logger.INSTANCE.d("unloadUri()");
        // Acts only while a Uri is loaded and rendering; otherwise the stored Uri is kept.
        if (uri != null && isRendering) {
            this.uri = null;
            stopRendering();
        }
    }

    @Override
    public void onAttachedToWindow() {
        Logger.INSTANCE.d("onAttachedToWindow()");
        super.onAttachedToWindow();
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Video sink) {
        Logger.INSTANCE.d("onBind()");
        this.call = call;
        this.sink = sink;
        // Takes the call's parameters now; they affect the frame interval only from the next
        // mediaPlayerInit.
        this.parameters = call.parameters();
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.INSTANCE.d("onDetachedFromWindow()");
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a video size, the view measures from the specs alone; with one, ViewUtils sizes
        // it to the video's dimensions.
        if (previewSize == null) ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
        else ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rescales to the new bounds and repositions the annotation layer over the view.
        updateScaling();
        advancedAnnotationsWrapper.layoutOver(MyVideoProducerPlayerView.this, this);
    }

    @Override
    public void onStart() {
        Logger.INSTANCE.d("onStart()");
        isStarted = true;
        isPaused = false;

        // The annotations are anchored and resumed and video is activated before startRendering,
        // so they are ready when the first frame appears.
        this.advancedAnnotationsWrapper.setAnchor(this);
        advancedAnnotationsWrapper.layoutOver(this, this);
        advancedAnnotationsWrapper.resumeAnnotations(this);

        this.capabilitiesRepository.activateVideo();

        startRendering();
    }

    @Override
    public void onStop() {
        Logger.INSTANCE.d("onStop()");
        isStarted = false;
        isPaused = false;
        this.capabilitiesRepository.stopVideo();

        stopRendering();

        // Restore values are cleared after the player is destroyed, so the next start plays from 0
        // unless restore is called.
        restored = false;
        restoredPaused = false;
        restoredSeekTo = 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.INSTANCE.d("onSurfaceTextureAvailable(" + width + ", " + height + ")");
        // Rendering begins here if a Uri was loaded before the surface existed.
        this.surface = new Surface(surface);
        startRendering();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.INSTANCE.d("onSurfaceTextureDestroyed()");
        // Position and pause state are read before stopRendering releases the player, so
        // onPrepared can resume from them when a surface returns.
        if (isMediaPlayerReady(mp)) {
            restored = true;
            restoredSeekTo = mp.getCurrentPosition();
            restoredPaused = !mp.isPlaying();
        }
        this.surface = null;
        stopRendering();
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.INSTANCE.d("onSurfaceTextureSizeChanged(" + width + ", " + height + ")");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        //nop
    }

    @Override
    public void onUnbind() {
        Logger.INSTANCE.d("onUnbind()");
        // The player is not stopped. With isStarted false, every control call becomes a no-op, and
        // with the sink cleared, the sender stops capturing.
        isStarted = false;
        isPaused = false;
        parameters = new Call.Parameters();
        this.call = null;
        this.sink = null;
        // Clearing the video size makes the next layout pass measure from the specs alone.
        previewSize = null;
        postRequestLayout();
    }

    public void resetState() {
        restored = false;
        restoredSeekTo = 0;
        restoredPaused = false;
    }

    public void restore(@Nullable VideoPlayer v) {
        // Does nothing when there is no saved state or no saved Uri. Otherwise it sets the restore
        // fields before loadUri so onPrepared applies them.
        if (v != null && v.getUri() != null) {
            restored = true;
            restoredSeekTo = v.getSeek();
            restoredPaused = v.getPaused();
            loadUri(v.getUri());
        }
    }

    @Nullable
    public VideoPlayer saveState() {
        // Returns null when no Uri is loaded. A player that is not ready is saved as position 0
        // and not paused.
        if (uri == null) {
            return null;
        }
        VideoPlayer v = new VideoPlayer();
        v.setUri(uri);
        if (isMediaPlayerReady(mp)) {
            v.setSeek(getCurrentPosition());
            v.setPaused(!isPlaying());
        } else {
            v.setSeek(0);
            v.setPaused(false);
        }
        return v;
    }

    private boolean isMediaPlayerReady(MediaPlayer mp) {
        // The mp parameter shadows the field. All four conditions must hold: a player exists,
        // onStart has run, rendering is active, and preparation has finished.
        boolean ready = mp != null && isStarted && isRendering &&
                mpState != MediaPlayerState.IDLE && mpState != MediaPlayerState.PREPARING;
        return ready;
    }

    @Override
    public boolean isPlaying() {
        return isMediaPlayerReady(mp) && mp.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void pause() {
        Logger.INSTANCE.d("pause()");
        mediaPlayerPause();
    }

    @Override
    public void resume() {
        Logger.INSTANCE.d("resume()");
        mediaPlayerResume();
    }

    @Override
    public int getCurrentPosition() {
        if (!isMediaPlayerReady(mp)) {
            return 0;
        }
        return mp.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        if (!isMediaPlayerReady(mp)) {
            return 0;
        }
        return mp.getDuration();
    }

    @Override
    public void seekTo(int msec) {
        Logger.INSTANCE.d("seekTo(" + msec + ")");
        if (!isMediaPlayerReady(mp)) {
            return;
        }
        mp.seekTo(msec);
    }

    @Override
    public void startSeek() {
        Logger.INSTANCE.d("startSeek()");
        // Only notifies the callback on the UI thread; the player is not touched.
        post(this::notifySeekStart);
    }

    public void seekToRelative(int msec) {
        Logger.INSTANCE.d("seekToRelative(" + msec + ")");
        if (!isMediaPlayerReady(mp)) {
            return;
        }
        // The target is clamped to the range 0 to duration. At 5000 of 8000 ms, +5000 seeks to
        // 8000 and -7000 seeks to 0.
        int progress = mp.getCurrentPosition();
        int duration = mp.getDuration();
        mp.seekTo(Math.max(0, Math.min(progress + msec, duration)));
    }

    private void handleCompletion(MediaPlayer mp) {
        Logger.INSTANCE.d("onCompletion()");
        pause();
        seekTo(0);
    }

    private boolean handleError(MediaPlayer mp, int what, int extra) {
        Logger.INSTANCE.d("onError(what:" + what + " extra:" + extra);
        // Tears playback down as if stopped. Returning true marks the error handled, so the
        // completion listener is not called.
        onStop();
        return true;
    }

    private void updateScalingAndLayout() {
        updateScaling();
        requestLayout();
    }

    @AnyThread
    private void startRendering() {
        Logger.INSTANCE.d("startRendering() " + who);
        // Starts only with a surface, a Uri and no active rendering. The scaling and layout work
        // is posted because this may run off the UI thread.
        if (surface == null || isRendering || uri == null) {
            return;
        }
        mediaPlayerInit();
        post(this::updateScalingAndLayout);
    }

    @AnyThread
    private void stopRendering() {
        Logger.INSTANCE.d("stopRendering()");
        if (!isRendering) {
            return;
        }
        // The layout request is posted after destroy because the video size was cleared and the
        // view must re-measure.
        mediaPlayerDestroy();
        post(this::requestLayoutNow);
    }

    private void restartRendering() {
        Logger.INSTANCE.d("restartRendering()");
        // Acts only when started and already rendering; otherwise the new Uri waits for the next
        // startRendering.
        if (!isStarted || !isRendering) {
            return;
        }
        stopRendering();
        startRendering();
    }

    @UiThread
    private void updateScaling() {
        src.right = getWidth();
        src.bottom = getHeight();
        // Without a known video size, the view size is used as the preview size
        final float previewWidth = previewSize == null ? src.right : previewSize.x;
        final float previewHeight = previewSize == null ? src.bottom : previewSize.y;
        ViewUtils.applyScalingTo(scaleType, dst, previewWidth, previewHeight, src.right, src.bottom);
        // FILL maps the view rectangle onto the fitted video rectangle, and setTransform applies
        // that mapping to the texture.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
        setTransform(matrix);
    }

    @Nullable
    public Bitmap snapshot() {
        // Returns null when no sender is running or its buffer is missing or recycled. Otherwise
        // it returns a copy passed through Jni.nConvertBGR2RGB, leaving the live buffer untouched.
        if (senderHandler == null) return null;
        // No lock to copy bitmap, this is a snapshot
        Bitmap bmp = SenderHandler.getBitmap(senderHandler);
        if (bmp == null || bmp.isRecycled()) {
            return null;
        }
        getParent();
        Bitmap copy = bmp
                .copy(bmp.getConfig(), snapshotOption);
        Jni.nConvertBGR2RGB(copy);
        return copy;
    }

    // ----------------------- SEND METHODS -----------------------

    @SuppressLint("WrongThread")
    @AnyThread
    private void mediaPlayerInit() {
        Logger.INSTANCE.d("mediaPlayerInit()");
        // Listeners, source and surface are all set before prepareAsync, so onPrepared and size
        // changes reach this view. On any exception, it returns before isRendering is set and
        // before the sender is created.
        try {
            mpState = MediaPlayerState.IDLE;
            mp = new MediaPlayer();
            // Playback is muted; only the picture is used.
            mp.setVolume(0, 0);

            mp.setOnCompletionListener(completionListener);
            mp.setOnPreparedListener(preparedListener);
            mp.setOnErrorListener(errorListener);
            mp.setOnInfoListener(infoListener);
            mp.setOnVideoSizeChangedListener(videoSizeChangedListener);

            // The application context is used so the player does not hold this view's context.
            mp.setDataSource(getContext().getApplicationContext(), uri);
            mp.setSurface(surface);
            mp.setLooping(false);
            mp.prepareAsync();
            mpState = MediaPlayerState.PREPARING;
        } catch (Exception e) {
            Logger.INSTANCE.e("Error while creating the MediaPlayer", e);
            mpState = MediaPlayerState.IDLE;
            return;
        }
        // Marked as rendering only after preparation has begun. The sender interval comes from the
        // currently bound call parameters.
        isRendering = true;
        senderHandler = SenderHandler.create(this);
        senderHandler.updateTimeout(parameters);
        DataChannelAction.STARTED_PLAYER.send();
        post(this::notifyPlayerStart);
    }

    @AnyThread
    private void mediaPlayerDestroy() {
        Logger.INSTANCE.d("mediaPlayerDestroy()");
        // Hides the bar and tears down the sender first, so no capture runs while the player is
        // released.
        hideBar();
        if (senderHandler != null) {
            senderHandler.teardown();
            senderHandler = null;
        }
        if (mp != null) {
            try {
                // stop is not valid in every MediaPlayer state; the exception is logged so reset
                // and release still run.
                mp.stop();
            } catch (IllegalStateException e) {
                Logger.INSTANCE.e("Error while stopping the MediaPlayer", e);
            }
            mp.reset();
            mp.release();
            mp = null;
        }
        // Resets playback flags and the video size, leaving the view ready for a later
        // mediaPlayerInit.
        isRendering = false;
        isPaused = false;
        previewSize = null;
        mpState = MediaPlayerState.IDLE;
        DataChannelAction.STOPPED_PLAYER.send();
        post(this::notifyPlayerStop);
    }

    private void mediaPlayerPause() {
        Logger.INSTANCE.d("mediaPlayerPause()");
        // Ignored until the player is prepared and started. Annotations switch to DrawDrop mode
        // while paused.
        if (!isMediaPlayerReady(mp)) {
            return;
        }
        isPaused = true;
        this.capabilitiesRepository.pauseVideo();
        if (mp.isPlaying()) {
            mp.pause();
        }
        this.advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);

        mpState = MediaPlayerState.PAUSED;
        DataChannelAction.PAUSED_PLAYER.send();
        post(this::notifyPlayerPause);
    }

    private void mediaPlayerResume() {
        Logger.INSTANCE.d("mediaPlayerResume()");
        // On start failure, a toast is shown and the Uri is unloaded, which destroys the player.
        // The STARTED state, bar and notifications are then skipped.
        if (!isMediaPlayerReady(mp)) {
            return;
        }
        isPaused = false;

        this.capabilitiesRepository.resumeVideo();
        if (!mp.isPlaying()) {
            try {
                mp.start();
            } catch (RuntimeException e) {
                Toast.makeText(getContext(), R.string.universal_call_error_video_file, Toast.LENGTH_SHORT).show();
                // This might clean to many things
                unloadUri();
                return;
            }
        }
        // Annotations switch back to Pointer mode while the video plays.
        this.advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.Pointer);

        mpState = MediaPlayerState.STARTED;
        showBar();
        DataChannelAction.RESUMED_PLAYER.send();
        post(this::notifyPlayerResume);
    }


    // ----------------------- BAR METHODS -----------------------

    public void setVideoPlayerBar(VideoPlayerBar bar) {
        // The bar takes this view's current visibility and gets this view as its controller.
        this.bar = bar;
        bar.setVisibility(getVisibility());
        this.bar.setMediaPlayerController(this);
    }

    public void showBar() {
        Logger.INSTANCE.d("showBar()");
        // Shows nothing until the player is ready and a bar is set. Calls made off the UI thread
        // are reposted and checked again there.
        if (!isMediaPlayerReady(mp) || bar == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            showBarNow();
        } else {
            post(this::showBar);
        }
    }

    @SuppressLint("WrongThread")
    @AnyThread // This one is very dirty
    public void hideBar() {
        // Has no readiness check, so mediaPlayerDestroy can hide the bar from any thread.
        Logger.INSTANCE.d("hideBar()");
        if (bar == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            hideBarNow();
        } else {
            post(this::hideBar);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Keeps the bar's visibility in step with the view.
        super.setVisibility(visibility);
        if (bar != null) {
            bar.setVisibility(visibility);
        }
    }

    // ----------------------- MISC -----------------------

    private void showBarNow() {
        bar.show();
    }

    private void hideBarNow() {
        bar.hide();
    }

    private void notifyPlayerStop() {
        this.playerCallback.onPlayerStop();
    }

    private void notifyPlayerStart() {
        this.playerCallback.onPlayerStart();
    }

    private void notifyPlayerPause() {
        this.playerCallback.onPlayerPause();
    }

    private void notifyPlayerResume() {
        this.playerCallback.onPlayerResume();
    }

    private void notifySeekStart() {
        this.playerCallback.onPlayerStartSeek();
    }

    private void requestLayoutNow() {
        requestLayout();
    }

    @AnyThread
    private void postRequestLayout() {
        post(new Runnable() {
            @Override
            public void run() {
                // Posted so the layout request runs on the UI thread when called from a player or
                // sender callback.
                MyVideoProducerPlayerView.this.requestLayout();
            }
        });
    }

    @Override
    @Nullable
    public Point getPreviewSize() {
        // Returns the last reported video size, or null before the first size report and after
        // destroy or unbind.
        return previewSize;
    }
}
