/*
 * Hosts the local video preview, sizes itself from the active producer, and draws the Collimator
 * overlay on top of its children. After inflation and configure(), the owner sets the active
 * producer and calls updatePosition() to switch between full screen and a small bottom-right
 * thumbnail handled by a FloatingListener. Whether that listener exists is the shared state that
 * decides how touches, size changes and visibility changes are handled. A touch on a started
 * producer goes first to the annotation wrapper and then, unless the producer is paused, to that
 * producer's pinch detector.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.SystemUiHelper;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.util.Dimension;

public  class MyVideoProducerWrapper extends FrameLayout {
    /**
     * Reused as the output of the ViewUtils measure helpers on every onMeasure pass, so measuring
     * allocates nothing; its width and height become the measured size.
     */
    private final @NonNull Dimension measureDim = new Dimension();


    /**
     * Found by id in onFinishInflate; onTouchEvent compares the active producer to it by identity
     * to pick the camera's pinch detector.
     */
    private @NonNull MyVideoProducerCameraView cameraProducer;
    private SystemUiHelper systemUiHelper;
    private SystemBarConfig systemBarConfig;
    private @Nullable Call call;
    private @Nullable MyVideoProducer activeProducer;
    /**
     * Non-null exactly while the view is in thumbnail mode: updatePosition creates and drops it,
     * and touch, size and visibility handling branch on it.
     */
    private @Nullable FloatingListener floatingListener;
    /**
     * Reused buffer that FloatingListener.getSafeRect fills with the area the thumbnail may use,
     * before each start or restart.
     */
    private final @NonNull Rect floatingRect = new Rect();

    private final Collimator collimator = new Collimator();
    private Session session;
    private VideoPlayerWrapper videoPlayerWrapper;

    @Inject AdvancedAnnotationsWrapper advancedAnnotationsWrapper;

    public MyVideoProducerWrapper(Context context) {
        super(context);
        init();
    }

    public MyVideoProducerWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoProducerWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Layout previews skip overlay setup and injection, so advancedAnnotationsWrapper stays
        // null there.
        if(isInEditMode()) return;
        // default for extra-feature drawing
        setWillNotDraw(false);

        collimator.init(this);

        // Fills advancedAnnotationsWrapper from the call component; onTouchEvent dereferences it.
        SDKInjector.getSdkInjector().getCallComponent().inject(this);
    }

    /**
     * Must run before updatePosition or onVisibilityChange, which read the session, call, system
     * UI objects and player stored here.
     */
    public void configure(@Nullable Call call, SystemUiHelper systemUiHelper,
                          SystemBarConfig systemBarConfig,
                          @NonNull Session session,
                          VideoPlayerWrapper videoPlayerWrapper) {
        this.call = call;
        this.systemUiHelper = systemUiHelper;
        this.systemBarConfig = systemBarConfig;
        this.session = session;
        this.videoPlayerWrapper = videoPlayerWrapper;
        final Usecase usecase = session.usecase;
        final Float ratio = usecase.ocrRatio();
        // A null ratio or safe area from the use case leaves the collimator's current value
        // untouched.
        if(ratio != null) {
            collimator.ratio(ratio);
        }
        final Float region = usecase.ocrSafeArea();
        if(region != null) {
            // The safe area is halved before it is passed on, so 0.8 from the use case reaches the
            // collimator as 0.4.
            collimator.safeArea(region / 2f);
        }
        collimator.show(session.parameters.showCollimator);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A failure while drawing the children is logged and swallowed so the overlay below still
        // gets drawn.
        try {
            super.dispatchDraw(canvas);
        }catch (Exception e){
            Universal.logger().e(e);
        }
        collimator.draw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        cameraProducer = (MyVideoProducerCameraView) findViewById(R.id.universal_video_producer_camera);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures the children first; the size set at the end then replaces the one
        // it chose for this view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fields are copied to locals so each null check and its use see the same value.
        final MyVideoProducer activeProducer = this.activeProducer;
        final Call call = this.call;
        if (activeProducer == null){
            net.midanex.sdk.util.ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
        } else {
            final Point previewSize = activeProducer.getPreviewSize();
            if (previewSize == null){
                // Before a preview size exists, the camera view during a call is sized from the
                // call's video profile and the portrait flag in resources; any other producer
                // falls back to the specs.
                if (activeProducer instanceof MyVideoProducerCameraView && call != null){
                    net.midanex.sdk.util.ViewUtils.measureWithVideoProfile(measureDim, call.parameters().videoProfile(),
                            getResources().getBoolean(R.bool.universal_isPortrait),
                            widthMeasureSpec, heightMeasureSpec);
                } else {
                    net.midanex.sdk.util.ViewUtils.measureWithSpecs(measureDim, widthMeasureSpec, heightMeasureSpec);
                }
            } else {
                // Once the producer reports a preview size, the helper derives this view's size
                // from it and the specs.
                net.midanex.sdk.util.ViewUtils.measureWithPreviewSize(measureDim, previewSize, widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension(measureDim.width, measureDim.height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final FloatingListener floatingListener = this.floatingListener;
        if (floatingListener != null) {
            // Lets the floating thumbnail place itself again against the new size.
            floatingListener.fixPosition(true);
        }
        // The overlay is refit to the new bounds and the view redrawn, since dispatchDraw paints
        // the overlay from that state.
        collimator.updateRect(w, h);
        invalidate();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // a floating thumbnail leaves touches to the default handling
        if (this.floatingListener != null) {
            return super.onTouchEvent(event);
        }
        final MyVideoProducer activeProducer = this.activeProducer;
        // Until the producer is started, touches reach neither the annotations nor zoom.
        if (activeProducer == null || !activeProducer.isStarted()) {
            return super.onTouchEvent(event);
        }

        // Annotations see every touch on a started producer, paused or not.
        advancedAnnotationsWrapper.processTouch(new AdvancedAnnotationsAPI.Touch(event), this);

        if (!activeProducer.isPaused()) {
            // Pinch zoom runs only while the producer is not paused; the camera view and a
            // UvcProducer each carry their own detector, and other producer types get none.
            if (activeProducer == cameraProducer) {
                cameraProducer.scaleDetector.onTouchEvent(event);
                cameraProducer.scaleDetector.isInProgress();
            } else if (activeProducer instanceof UvcProducer) {
                final MyScaleGestureDetector scaleDetector = ((UvcProducer) activeProducer).scaleDetector;
                scaleDetector.onTouchEvent(event);
                scaleDetector.isInProgress();
            }
        }
        // Returning true claims the whole gesture, so the later move and up events keep arriving
        // here.
        return true;
    }

    /**
     * Only in thumbnail mode: recomputes the allowed area with the consumer margin and restarts
     * the floating listener inside it.
     */
    public void onVisibilityChange() {
        if (floatingListener != null){
            final int padding = getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
            FloatingListener.getSafeRect(floatingListener, floatingRect, padding, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            floatingListener.restart(floatingRect);
        }
    }

    public void setActiveProducer(@Nullable MyVideoProducer producer) {
        // Only stores the producer; nothing is remeasured here, so a new size takes effect on the
        // next layout pass.
        this.activeProducer = producer;
    }

    public void showCollimator(boolean show) {
        this.collimator.show(show);
        invalidate();
    }

    @SuppressLint("RtlHardcoded")
    public void updatePosition() {
        // Utils decides full screen from the session and call, so configure must have set them.
        final boolean myVideoProducerToFullscreen = Utils.videoProducerToFullscreen(this.session, this.call);
        // The parent must hand out FrameLayout.LayoutParams, or this cast throws.
        final LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if (myVideoProducerToFullscreen) {
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Leaving thumbnail mode stops and clears the listener, which turns annotation and
            // zoom touches back on.
            if (floatingListener != null){
                floatingListener.stop();
                this.floatingListener = null;
            }
            setLayoutParams(layoutParams);
        } else {
            // Thumbnail mode: a square the size of the producer size dimension, at the bottom
            // right.
            final int size = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_size);
            final int padding = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_margin);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            layoutParams.width = size;
            layoutParams.height = size;
            setLayoutParams(layoutParams);

            // The listener is built once per entry into thumbnail mode, and repeated calls keep
            // it; its last flag is true when the session role is HOST.
            if (floatingListener == null){
                floatingListener = new FloatingListener(this, true, session.config.role() == Session.Role.HOST);
                FloatingListener.getSafeRect(floatingListener, floatingRect, padding, systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
                floatingListener.start(floatingRect);
            }
        }
        // Thumbnail effects are on exactly when the view is not full screen.
        ViewUtils.applyThumbnailEffects(this, !myVideoProducerToFullscreen);
    }
}
