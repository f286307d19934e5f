/*
 * Displays incoming screen-share frames as a bitmap that the user can pinch-zoom and pan with two
 * fingers. The SDK drives it through onBind, onStart, onFrame, onStop and onUnbind. onFrame swaps
 * in each new bitmap and, when the size changes, recomputes the base destination rectangle dst and
 * resets the zoom limits. onDraw never alters dst: it copies it into dstCopy, shifts it by the
 * drag offsets and grows it by the current zoom. DragGestureDetector then centers or clamps
 * dstCopy and folds that correction back into its offsets. Touch events feed both the scale and
 * drag detectors, which update their state and post a redraw.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.util.ViewUtils;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.Frame;
import net.midanex.sdk.ScreenshareConsumer;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ScaleType;

@Keep
public class MyScreenshareConsumerView extends View implements ScreenshareConsumer {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.SCREENSHARE_CONSUMER);
    /**
     * Latest frame bitmap; null before the first frame and after onUnbind, and onDraw draws
     * nothing while it is null.
     */
    private Bitmap bitmap;
    @Inject
    CapabilitiesRepository capabilitiesRepository;

    @NonNull
    private DragGestureDetector dragGestureDetector;
    /**
     * Set by onStart and cleared by onStop; reported through isStarted().
     */
    private boolean isStarted;

    @NonNull
    private ScaleGestureDetector scaleGestureDetector;

    @NonNull
    private ScaleGestureListener scaleGestureListener;
    private ScreenshareModule screenshare;
    private String who;

    @NonNull
    private final Paint bitmapPaint = new Paint();

    /**
     * Base destination rectangle for the whole bitmap at zoom 1 with no pan, written by
     * updateScaling and emptied by onUnbind.
     */
    @NonNull
    private final RectF dst = new RectF();

    /**
     * Scratch rectangle rebuilt on every draw from dst plus pan and zoom, so dst keeps its base
     * value between draws.
     */
    @NonNull
    private final RectF dstCopy = new RectF();

    /**
     * Fixed at FIT; updateScaling passes it to applyScalingTo and getScaleType reports it.
     */
    @NonNull
    private final ScaleType scaleType = ScaleType.FIT;

    /**
     * A single runnable instance, posted each time postRequestLayout runs, so requestLayout
     * executes on the UI thread.
     */
    @NonNull
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public final void run() {
            MyScreenshareConsumerView.this.requestLayout();
        }
    };

    @Override // net.midanex.sdk.ScreenshareConsumer
    public boolean isStarted() {
        return this.isStarted;
    }

    public MyScreenshareConsumerView(Context context) {
        super(context);
        init();
    }

    public MyScreenshareConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyScreenshareConsumerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Injection runs before the edit-mode check, so in the layout preview
        // capabilitiesRepository is set but the gesture objects and who are left unset.
        SDKInjector.getSdkInjector().inject(this);
        if (isInEditMode()) {
            return;
        }
        this.who = ViewUtils.whoami(this);
        this.bitmapPaint.setAntiAlias(false);
        this.scaleGestureListener = new ScaleGestureListener();
        this.scaleGestureDetector = new ScaleGestureDetector(getContext(), this.scaleGestureListener);
        this.dragGestureDetector = new DragGestureDetector();
        // Quick scale (double-tap then drag) is turned off, so only a two-finger pinch changes the
        // zoom.
        this.scaleGestureDetector.setQuickScaleEnabled(false);
    }

    @AnyThread
    private void postRequestLayout() {
        // post queues the request on the view's message queue, which lets SDK callbacks ask for
        // layout from any thread.
        post(this.requestLayoutRunnable);
    }

    @Nullable
    public Bitmap getBitmap() {
        return this.bitmap;
    }

    @NonNull
    public ScaleType getScaleType() {
        return this.scaleType;
    }

    public boolean isFilterBitmap() {
        return this.bitmapPaint.isFilterBitmap();
    }

    @Override // net.midanex.sdk.ScreenshareConsumer
    public void onBind(@NonNull Call call) {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onBind() %s", this.who);
        }
        this.screenshare = call.screenshare();
        postInvalidate();
    }

    @Override // net.midanex.sdk.ScreenshareConsumer
    public void onUnbind() {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onUnbind() %s", this.who);
        }
        this.screenshare = null;
        // With the bitmap dropped, the next frame after a rebind counts as a size change in
        // onFrame, so the scaling is rebuilt.
        this.bitmap = null;
        this.dst.setEmpty();
        postRequestLayout();
        postInvalidate();
    }

    @Override // net.midanex.sdk.ScreenshareConsumer
    public void onStop() {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onStop() %s", this.who);
        }
        this.isStarted = false;
        this.capabilitiesRepository.stopScreenShare();
        postInvalidate();
    }

    @Override // net.midanex.sdk.ScreenshareConsumer
    public void onStart() {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("onStart() %s", this.who);
        }
        this.isStarted = true;
        this.capabilitiesRepository.activateScreenShare();
    }

    @Override // net.midanex.sdk.ScreenshareConsumer
    public void onFrame(@NonNull Frame frame) {
        Bitmap prevBitmap = this.bitmap;
        Bitmap bitmap = frame.bitmap;
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        this.bitmap = bitmap;
        // A size change, including the very first frame, recomputes dst and resets the zoom
        // through setAspect before asking for layout. A frame of the same size only posts a redraw
        // with the existing geometry.
        if (prevBitmap == null || prevBitmap.getWidth() != imageWidth || prevBitmap.getHeight() != imageHeight) {
            updateScaling();
            postRequestLayout();
            return;
        }
        postInvalidate();
    }

    @AnyThread
    private void updateScaling() {
        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            return;
        }
        // applyScalingTo writes the fitted rectangle into dst from the bitmap and view sizes and
        // returns an aspect value, which setAspect turns into the zoom ceiling.
        float aspect = net.midanex.sdk.util.ViewUtils.applyScalingTo(this.scaleType, this.dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        this.scaleGestureListener.setAspect(aspect);
    }

    @Override // android.view.View
    public void onDraw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        // Drawing a recycled bitmap throws, so a recycled one is skipped just like a missing one.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        this.dstCopy.set(this.dst);
        this.dstCopy.offset(this.dragGestureDetector.offsetX, this.dragGestureDetector.offsetY);
        // The order matters: pan first, then zoom around the panned center, then constraintsRect,
        // which needs the zoomed size to choose between centering and clamping.
        scale(this.dstCopy, this.scaleGestureListener.scale);
        this.dragGestureDetector.constraintsRect();
        // A null source rectangle draws the whole bitmap into dstCopy.
        net.midanex.sdk.util.ViewUtils.safeDrawBitmap(canvas, bitmap, null, this.dstCopy, this.bitmapPaint);
    }

    /**
     * Grows or shrinks the rectangle about its own center: for a rectangle 200 wide at multiplier
     * 1.5, factorX is 100, so each side moves out by 50 and the width becomes 300.
     */
    private static void scale(RectF source, float multiplier) {
        float sourceWidth = source.width();
        float sourceHeight = source.height();
        float factorX = (sourceWidth * multiplier) - sourceWidth;
        float factorY = (sourceHeight * multiplier) - sourceHeight;
        float halfX = factorX / 2.0f;
        float halfY = factorY / 2.0f;
        source.set(source.left - halfX, source.top - halfY, source.right + halfX, source.bottom + halfY);
    }

    @Override // android.view.View
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the fitted rectangle, so dst and the zoom limits are recomputed;
        // without a bitmap this does nothing.
        updateScaling();
    }

    @Override // android.view.View
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, and returning true keeps the rest of the gesture
        // coming to this view.
        this.scaleGestureDetector.onTouchEvent(event);
        this.dragGestureDetector.onTouchEvent(event);
        return true;
    }

    @UiThread
    public void setFilterBitmap(boolean filter) {
        OldLogger oldLogger = log;
        if (oldLogger.d()) {
            oldLogger.d("setFilterBitmap(%b) %s", Boolean.valueOf(filter), this.who);
        }
        this.bitmapPaint.setFilterBitmap(filter);
        invalidate();
    }

    @Nullable
    public Bitmap snapshot() {
        return SnapshotKt.getSnapshot(this);
    }

    /**
     * Tracks two-finger panning as offsetX and offsetY, which onDraw adds to dst; the offsets
     * persist across frames and are corrected by constraintsRect on each draw.
     */
    public class DragGestureDetector {
        boolean dragging = false;
        float initialSpan;
        float initialX;
        float initialY;
        float lastX;
        float lastY;
        float offsetX;
        float offsetY;
        /**
         * System touch slop in pixels; movement from the second finger's down position must exceed
         * it before panning begins.
         */
        int touchSlope;

        public DragGestureDetector() {
            this.touchSlope = ViewConfiguration.get(MyScreenshareConsumerView.this.getContext()).getScaledTouchSlop();
        }

        // Keeps the drawn rectangle centered when smaller than the view, otherwise clamps it to the view edges.
        private void constraintsRect() {
            if (MyScreenshareConsumerView.this.dstCopy.height() <= MyScreenshareConsumerView.this.getHeight()) {
                // Integer division of the view height: with a height of 1001 the target center is
                // 500. Adding off to offsetY keeps the rectangle centered on later draws too.
                float off = (MyScreenshareConsumerView.this.getHeight() / 2) - MyScreenshareConsumerView.this.dstCopy.centerY();
                MyScreenshareConsumerView.this.dstCopy.offset(0.0f, off);
                this.offsetY += off;
            } else {
                // Taller than the view with a gap at the bottom: shift down until the bottom meets
                // the view's bottom. For example, height 1000, top -300 and bottom 900 give off2 =
                // 100, ending at -200..1000.
                if (MyScreenshareConsumerView.this.dstCopy.top < 0.0f && MyScreenshareConsumerView.this.dstCopy.bottom < MyScreenshareConsumerView.this.getHeight()) {
                    float off2 = MyScreenshareConsumerView.this.getHeight() - MyScreenshareConsumerView.this.dstCopy.bottom;
                    MyScreenshareConsumerView.this.dstCopy.offset(0.0f, off2);
                    this.offsetY += off2;
                } else if (MyScreenshareConsumerView.this.dstCopy.bottom > MyScreenshareConsumerView.this.getHeight() && MyScreenshareConsumerView.this.dstCopy.top > 0.0f) {
                    float off3 = -MyScreenshareConsumerView.this.dstCopy.top;
                    MyScreenshareConsumerView.this.dstCopy.offset(0.0f, off3);
                    this.offsetY += off3;
                }
            }
            // Mirrors the vertical pass, except that a rectangle exactly as wide as the view goes
            // to the edge checks rather than being centered.
            if (MyScreenshareConsumerView.this.dstCopy.width() < MyScreenshareConsumerView.this.getWidth()) {
                float off4 = (MyScreenshareConsumerView.this.getWidth() / 2) - MyScreenshareConsumerView.this.dstCopy.centerX();
                MyScreenshareConsumerView.this.dstCopy.offset(off4, 0.0f);
                this.offsetX += off4;
            } else if (MyScreenshareConsumerView.this.dstCopy.left < 0.0f && MyScreenshareConsumerView.this.dstCopy.right < MyScreenshareConsumerView.this.getWidth()) {
                float off5 = MyScreenshareConsumerView.this.getWidth() - MyScreenshareConsumerView.this.dstCopy.right;
                MyScreenshareConsumerView.this.dstCopy.offset(off5, 0.0f);
                this.offsetX += off5;
            } else if (MyScreenshareConsumerView.this.dstCopy.right > MyScreenshareConsumerView.this.getWidth() && MyScreenshareConsumerView.this.dstCopy.left > 0.0f) {
                float off6 = -MyScreenshareConsumerView.this.dstCopy.left;
                MyScreenshareConsumerView.this.dstCopy.offset(off6, 0.0f);
                this.offsetX += off6;
            }
        }

        public boolean onTouchEvent(MotionEvent event) {
            int pointerCount = event.getPointerCount();
            float eventX = event.getX();
            float eventY = event.getY();
            // Action codes are the MotionEvent constants: 0 DOWN, 1 UP, 2 MOVE, 3 CANCEL, 5
            // POINTER_DOWN.
            switch (event.getActionMasked()) {
                case 0:
                    this.lastX = eventX;
                    this.lastY = eventY;
                    break;
                case 1:
                    this.dragging = false;
                    break;
                case 2:
                    // Only moves with two or more pointers pan, and getX/getY read the first
                    // pointer.
                    if (pointerCount != 1) {
                        float dX = eventX - this.initialX;
                        float dY = eventY - this.initialY;
                        // Once dragging, each move applies only its step from the last position.
                        // lastX and lastY update even below the slop, so crossing it does not
                        // apply the accumulated distance at once.
                        if (this.dragging || Math.abs(dX) > this.touchSlope || Math.abs(dY) > this.touchSlope) {
                            this.dragging = true;
                            this.offsetX += eventX - this.lastX;
                            this.offsetY += eventY - this.lastY;
                            MyScreenshareConsumerView.this.postInvalidate();
                        }
                        this.lastX = eventX;
                        this.lastY = eventY;
                        break;
                    }
                    break;
                case 3:
                    this.dragging = false;
                    break;
                case 5:
                    // The second finger's arrival sets the reference point for the slop test.
                    this.initialX = eventX;
                    this.initialY = eventY;
                    this.initialSpan = MyScreenshareConsumerView.this.scaleGestureDetector.getCurrentSpan();
                    MyScreenshareConsumerView.this.scaleGestureDetector.getFocusX();
                    MyScreenshareConsumerView.this.scaleGestureDetector.getFocusY();
                    break;
            }
            return true;
        }
    }

    /**
     * Holds the zoom factor that onDraw applies around the rectangle's center, bounded by minScale
     * and maxScale from setAspect.
     */
    public class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        private float scale = 1.0f;
        private float minScale = 1.0f;
        private float maxScale = 1.0f;
        private boolean threshold = false;

        public ScaleGestureListener() {
        }

        @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
        public boolean onScale(ScaleGestureDetector detector) {
            // The first step of a pinch must differ from 1 by at least 0.15. Returning false lets
            // the detector keep accumulating the factor, so small early motion adds up; after
            // that, steps down to 0.001 are applied.
            if (Math.abs(detector.getScaleFactor() - 1.0f) < (this.threshold ? 0.001d : 0.15d)) {
                return false;
            }
            this.threshold = true;
            // Example: scale 1.8, factor 1.5 and maxScale 2 give min(max(1, 2.7), 2) = 2.
            this.scale = Math.min(Math.max(this.minScale, this.scale * detector.getScaleFactor()), this.maxScale);
            MyScreenshareConsumerView.this.postInvalidate();
            return true;
        }

        @Override // android.view.ScaleGestureDetector.SimpleOnScaleGestureListener, android.view.ScaleGestureDetector.OnScaleGestureListener
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The next pinch must pass the larger threshold again.
            this.threshold = false;
            super.onScaleEnd(detector);
        }

        public void setAspect(float aspect) {
            this.scale = 1.0f;
            this.minScale = 1.0f;
            // Runs on each bitmap or view size change: the zoom resets to 1 and the ceiling is
            // twice the larger of 1 and 1/aspect, so aspect 0.5 gives 4 and aspect 2 gives 2.
            this.maxScale = Math.max(1.0f, 1.0f / aspect) * 2.0f;
        }
    }
}
