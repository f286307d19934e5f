/*
 * Displays the latest remote video frame for a bound call participant, sizes itself to keep that
 * frame's aspect ratio, and routes touches to annotations and to a pinch-to-zoom gesture that
 * drives the remote camera. Frames arrive through the VideoConsumer callbacks (onBind, onFrame,
 * onUnbind), which only swap fields and post layout or invalidation, so drawing and measuring
 * happen later on the UI thread. The bitmap, dst and scaleType fields are shared between these
 * callbacks, onMeasure, updateScaling and onDraw. configure must run before updatePosition,
 * onVisibilityChange or a touch with remoteState set, because those paths read session, dc and the
 * system UI helpers. updatePosition switches the view between a full-screen pointer surface and a
 * small draggable thumbnail driven by FloatingListener.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.R;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.SystemUiHelper;

import javax.inject.Inject;
import javax.inject.Named;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Frame;
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ScaleType;

@Keep
public class MyVideoConsumerView extends View implements VideoConsumer, MyScaleGestureDetector.OnScaleCallback {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_CONSUMER);

    /**
     * Set by configure from the session's use case; when true, touches are reported as consumed
     * even if the annotation wrapper did not take them.
     */
    private boolean allowLiveHoverAndPointer;
    private boolean isStarted;
    private Session session;
    @Nullable
    private Call call;
    private Participant participant;

    /**
     * Most recent frame: replaced by onFrame and cleared by onUnbind; readers copy it into a local
     * first so a replacement during the method does not mix two frames' sizes.
     */
    @Nullable
    private Bitmap bitmap;
    @NonNull
    private final Paint bitmapPaint = new Paint();
    /**
     * Destination rectangle in view coordinates where the frame is drawn; updateScaling fills it
     * from scaleType, the frame size and the view size, and onUnbind empties it.
     */
    @NonNull
    private final RectF dst = new RectF();
    @NonNull
    private ScaleType scaleType = ScaleType.FIT;
    private String who;

    /**
     * One reused instance, so each frame that changes size posts the same runnable instead of
     * creating a new one.
     */
    @NonNull
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    @Nullable private FloatingListener floatingListener;
    /**
     * Reused output buffer that FloatingListener.getSafeRect fills with the area the thumbnail may
     * move in.
     */
    @NonNull private final Rect floatingRect = new Rect();
    private SystemUiHelper systemUiHelper;
    private SystemBarConfig systemBarConfig;
    private VideoPlayerWrapper videoPlayerWrapper;

    @Nullable
    private DataChannelModule dc;

    @Inject @Named("advancedAnnotationsContainer") ViewGroup advancedAnnotationsContainer;
    @Inject AdvancedAnnotationsWrapper advancedAnnotationsWrapper;
    @Inject CapabilitiesRepository capabilitiesRepository;
    /**
     * Null until configure supplies it; while null, touches skip annotations and zoom, and
     * updateCameraZoom does nothing.
     */
    @Nullable private RemoteState remoteState;
    @NonNull MyScaleGestureDetector scaleDetector;

    public MyVideoConsumerView(Context context) {
        super(context);
        init();
    }

    public MyVideoConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoConsumerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sender id for annotations: our own conference id, or 0 outside a conference.
     */
    private int findAnnotationsFrom() {
        if (call != null && call.isConference()) {
            return call.conference().myself().id();
        }
        return 0;
    }

    /**
     * Receiver id for annotations: the bound participant's id in a conference, otherwise 1.
     */
    private int findAnnotationsTo() {
        if (call != null && call.isConference() && participant != null) {
            return participant.id();
        }
        return 1;
    }

    private void init() {
        // In the layout preview this returns before injection, so scaleDetector and the injected
        // fields stay null there.
        if (isInEditMode()) return;

        this.who = com.lanmezo.universal.util.ViewUtils.whoami(this);

        bitmapPaint.setAntiAlias(false);
        scaleDetector = new MyScaleGestureDetector(getContext(), this);
        // remoteState is still null at this point, so this returns without configuring; only calls
        // made after configure apply the remote zoom.
        updateCameraZoom();
        // Fills advancedAnnotationsWrapper, advancedAnnotationsContainer and
        // capabilitiesRepository, which onSizeChanged and updatePosition use without null checks.
        SDKInjector.getSdkInjector().getCallComponent().inject(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        net.midanex.sdk.util.ViewUtils.safeDrawBitmap(canvas, bitmap, null, dst, bitmapPaint);
    }

    /**
     * Only the spec sizes are used, not their modes; with no frame the view collapses to 0x0.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            setMeasuredDimension(0, 0);
            return;
        }

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int ww = MeasureSpec.getSize(widthMeasureSpec);
        int wh = MeasureSpec.getSize(heightMeasureSpec);

        // The smaller of the two scale factors keeps the whole frame inside the available space,
        // e.g. a 640x480 frame in 1080x1920 gives min(1.6875, 4.0) = 1.6875 and measures 1080x810.
        float ratio = Math.min(ww / (float) bw, wh / (float) bh);

        setMeasuredDimension(Math.round(bw * ratio), Math.round(bh * ratio));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // dst depends on the view size, so it is recomputed before the next draw.
        updateScaling();
        if (floatingListener != null) {
            floatingListener.fixPosition(true);
        }
        // Keeps the annotation overlay placed exactly over this view after it resizes.
        advancedAnnotationsWrapper.layoutOver(this, this);
    }

    /**
     * Called from onFrame, which may run off the UI thread, hence the any-thread marking; it only
     * reads the view's current size.
     */
    @SuppressLint("WrongThread")
    @AnyThread
    private void updateScaling() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) return;

        net.midanex.sdk.util.ViewUtils.applyScalingTo(scaleType, dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    public ScaleType getScaleType() {
        return scaleType;
    }

    public boolean isFilterBitmap() {
        return bitmapPaint.isFilterBitmap();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Nullable
    @Override
    public Participant participant() {
        return participant;
    }

    @AnyThread
    private void postRequestLayout() {
        post(requestLayoutRunnable);
    }

    @SuppressLint("RtlHardcoded")
    public void updatePosition() {
        // The cast requires the parent to be a FrameLayout.
        boolean toFullscreen = Utils.videoConsumerToFullscreen(session, call);
        //noinspection ConstantConditions
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (toFullscreen) {
            lp.gravity = Gravity.CENTER;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Dropping the listener also lets onTouchEvent stop passing touches through for
            // dragging.
            if (floatingListener != null) {
                floatingListener.stop();
                floatingListener = null;
            }
            setLayoutParams(lp);
            advancedAnnotationsWrapper.setAnchor(this);
            advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.Pointer);
            advancedAnnotationsWrapper.layoutOver(this, this);
            advancedAnnotationsWrapper.resumeAnnotations(this);
        } else {
            int size = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            lp.width = size;
            lp.height = size;
            setLayoutParams(lp);
            // The listener is created once; later calls in thumbnail mode keep the existing one
            // and its rectangle, and hosts get the role flag set to true.
            if (floatingListener == null) {
                floatingListener = new FloatingListener(this, true, session.config.role() == Session.Role.HOST);
                FloatingListener.getSafeRect(floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
                floatingListener.start(floatingRect);
            }
        }
        // Thumbnail effects are on only when not full screen.
        ViewUtils.applyThumbnailEffects(this, !toFullscreen);
    }

    public void configure(@NonNull DataChannelModule dc, SystemUiHelper systemUiHelper, SystemBarConfig systemBarConfig, Session session, VideoPlayerWrapper videoPlayerWrapper, @Nullable RemoteState remoteState) {
        this.dc = dc;
        this.systemUiHelper = systemUiHelper;
        this.systemBarConfig = systemBarConfig;
        this.session = session;
        this.videoPlayerWrapper = videoPlayerWrapper;
        this.remoteState = remoteState;
        // Evaluated once here, so a later change in the session config has no effect until
        // configure runs again.
        allowLiveHoverAndPointer = session.usecase.videoOutPointer(session.config);
    }

    public void onVisibilityChange() {
        if (floatingListener != null) {
            int margin = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
            // The safe area is recomputed from the current system bar and player state before the
            // listener restarts with it.
            FloatingListener.getSafeRect(floatingListener, floatingRect, margin, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            floatingListener.restart(floatingRect);
        }
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Participant participant) {
        if (log.d()) {
            log.d("onBind(%d) %s", participant.id(), who);
        }
        this.call = call;
        this.participant = participant;
        // postInvalidate works from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    public void onFrame(@NonNull Frame frame) {
        Bitmap bitmap = this.bitmap;
        Bitmap bmp = frame.bitmap;
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // A new layout is needed on the first frame or when the size changes, e.g. 640x480
        // followed by 1280x720; equal sizes only need a redraw.
        boolean requestLayout = bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height;
        // Stored before updateScaling so the new dimensions are used for dst.
        this.bitmap = bmp;

        if (requestLayout) {
            updateScaling();
            postRequestLayout();
        } else {
            postInvalidate();
        }
    }

    @Override
    public void onStart() {
        if (log.d()) {
            log.d("onStart() %s", who);
        }
        isStarted = true;
    }

    @Override
    public void onStop() {
        if (log.d()) {
            log.d("onStop() %s", who);
        }
        isStarted = false;
        // Redraw so the view reflects the stopped state.
        postInvalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // if floating is enabled, then the event should not be
        //  eaten
        if (floatingListener != null) return super.onTouchEvent(event);

        if (!isStarted()) return super.onTouchEvent(event);

        // Without remote state there is no annotation or zoom handling; the touch is claimed only
        // when live hover and pointer are allowed.
        if (remoteState == null) {
            return allowLiveHoverAndPointer || super.onTouchEvent(event);
        }

        // The annotation wrapper sees every touch that gets this far, before the zoom check, so a
        // pinch is still delivered to it.
        boolean eaten = advancedAnnotationsWrapper.processTouch(new AdvancedAnnotationsAPI.Touch(event), this);

        // Either a paused camera or a paused player counts as paused, but only for the source that
        // is enabled.
        boolean paused = (remoteState.isCameraEnabled() && remoteState.isCameraPaused()) || (remoteState.isPlayerEnabled() && remoteState.isPlayerPaused());
        // Pinch zoom applies only for the host, with the camera enabled and nothing paused; while
        // a pinch is in progress the touch is always consumed.
        if (!paused && remoteState.isCameraEnabled() && session.config.role() == Session.Role.HOST) {
            scaleDetector.onTouchEvent(event);
            if (scaleDetector.isInProgress()) {
                return true;
            }
        }

        if (allowLiveHoverAndPointer) return true;

        return eaten;
    }

    @Override
    public void onUnbind() {
        if (log.d()) {
            log.d("onUnbind() %s", who);
        }
        this.call = null;
        this.participant = null;
        this.bitmap = null;
        // An empty dst draws nothing, and the posted layout measures the view as 0x0 because the
        // bitmap is now null.
        this.dst.setEmpty();
        postRequestLayout();
        postInvalidate();
    }

    /**
     * Uses invalidate directly, so it must be called on the UI thread.
     */
    @UiThread
    public void setFilterBitmap(boolean filterBitmap) {
        if (log.d()) {
            log.d("setFilterBitmap(%b) %s", filterBitmap, who);
        }
        this.bitmapPaint.setFilterBitmap(filterBitmap);
        invalidate();
    }

    @UiThread
    public void setScaleType(@NonNull ScaleType scaleType) {
        if (log.d()) {
            log.d("setScaleType(%s) %s", scaleType, who);
        }
        this.scaleType = scaleType;
        // dst depends on scaleType, so it is recomputed before the redraw.
        updateScaling();
        invalidate();
    }

    public void updateCameraZoom() {
        // Skipped during a pinch so an incoming zoom value does not reset the detector
        // mid-gesture.
        if (remoteState == null || scaleDetector.isInProgress()) return;
        scaleDetector.configure(remoteState.cameraZoom());
    }

    @Override
    public void onScale(float relativePercent) {
        // Sends the gesture's relative change as an integer percent over the data channel set in
        // configure.
        DataChannelAction.ZOOM_CAMERA.send(dc, new Object[]{ViewUtils.floatPercentToIntPercent(relativePercent)});
    }

    public void paused() {
        // While paused, annotations switch to draw-and-drop; resumed returns to the pointer mode
        // that full-screen also selects.
        advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);
    }

    public void resumed() {
        advancedAnnotationsWrapper.selectStandaloneMode(this, AdvancedAnnotationsAPI.StandaloneMode.Pointer);
    }

    @Nullable
    public Bitmap snapshot() {
        // Delegates to SnapshotKt.getSnapshot and may return null.
        return SnapshotKt.getSnapshot(this);
    }
}
