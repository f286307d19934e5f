/*
 * Displays the latest video frame of one call participant, scaled into the view according to
 * scaleType. onBind records the call and participant. onFrame stores each frame's bitmap,
 * recomputing the destination rectangle dst and posting a relayout when the frame size changes,
 * because onMeasure sizes the view from the bitmap. onDraw paints the bitmap into dst. onUnbind
 * clears the participant, bitmap and dst so the view returns to default sizing and an empty
 * picture. Frame and lifecycle paths use post and postInvalidate, while the UiThread setters
 * invalidate directly.
 */
package net.midanex.sdk.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import net.midanex.sdk.Call;
import net.midanex.sdk.Frame;
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.util.Dimension;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

@Keep
public class VideoConsumerView extends View implements VideoConsumer {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_CONSUMER);

    /**
     * Not anti-aliased (set in init); bitmap filtering is controlled by setFilterBitmap.
     */
    @NonNull
    private final Paint bitmapPaint = new Paint();
    /**
     * Target rectangle for the frame in view coordinates. It is rebuilt by updateScaling on frame
     * size, view size or scale type changes, and emptied by onUnbind.
     */
    @NonNull
    private final RectF dst = new RectF();
    @NonNull
    private ScaleType scaleType = ScaleType.FIT;
    /**
     * Reused for every posted relayout, so frequent size changes allocate nothing.
     */
    @NonNull
    private final Runnable requestLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };
    private String who;
    private boolean isStarted;
    /**
     * Reported by participant(); it is null before onBind and after onUnbind.
     */
    private Participant participant;
    private Bitmap bitmap;
    private Call call;

    public VideoConsumerView(Context context) {
        super(context);
        init();
    }

    public VideoConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoConsumerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // In edit mode who stays null and paint defaults are kept.
        if (isInEditMode()) return; // Only draw/compute in real scenario
        who = ViewUtils.whoami(this);
        bitmapPaint.setAntiAlias(false);
    }

    /**
     * Lets callers on any thread trigger requestLayout, which has to run on the UI thread.
     */
    @AnyThread
    private void postRequestLayout() {
        post(requestLayoutRunnable);
    }

    @SuppressLint("WrongThread")
    @AnyThread
    private void updateScaling() {
        // Local copy guards against onUnbind nulling the field mid-method. With no bitmap, dst
        // keeps its previous value.
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null) return;
        ViewUtils.applyScalingTo(scaleType, dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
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

    @Override
    public void onBind(@NonNull final Call activeCall, @NonNull final Participant activeParticipant) {
        if (log.d()) log.d("onBind(%d) %s", activeParticipant.id(), who);
        this.call = activeCall;
        participant = activeParticipant;
        // Schedules a redraw from whatever thread binds the view.
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws nothing useful until the first frame arrives; after unbind the bitmap is null and
        // dst is empty.
        ViewUtils.safeDrawBitmap(canvas, bitmap, null, dst, bitmapPaint);
    }

    @Override
    public void onFrame(@NonNull final Frame frame) {
        // Example: two 640x480 frames in a row trigger only a redraw. A following 480x640 frame,
        // or the first frame after bind, recomputes dst and relayouts, because the measured size
        // depends on the bitmap.
        final Bitmap currentBitmap = this.bitmap;
        final Bitmap bitmap = frame.bitmap;
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // Must be assigned before updateScaling reads the field.
        this.bitmap = bitmap;

        // Same size: redraw only; otherwise rescale and relayout
        if (currentBitmap != null && currentBitmap.getWidth() == bitmapWidth && currentBitmap.getHeight() == bitmapHeight) {
            postInvalidate();
        }
        else {
            updateScaling();
            postRequestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final Bitmap bitmap = this.bitmap;
        // With no frame yet, normal View measurement applies.
        if (bitmap == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The measured size is derived from the measure specs and the bitmap size.
        final Dimension dimension = ViewUtils.getMeasuredDimension(widthMeasureSpec, heightMeasureSpec, bitmap.getWidth(), bitmap.getHeight());
        setMeasuredDimension(dimension.width, dimension.height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // View size is an input to dst, so every resize recomputes it.
        updateScaling();
    }

    @Override
    @Nullable
    public Participant participant() {
        return participant;
    }

    @Override
    public void onStart() {
        if (log.d()) log.d("onStart() %s", who);
        isStarted = true;
    }

    @Override
    public void onStop() {
        if (log.d()) log.d("onStop() %s", who);
        isStarted = false;
        postInvalidate();
    }

    @Override
    public void onUnbind() {
        if (log.d()) log.d("onUnbind() %s", who);
        // Clearing the bitmap here makes the posted relayout fall back to default measurement and
        // the redraw paint nothing.
        call = null;
        participant = null;
        bitmap = null;
        dst.setEmpty();
        postRequestLayout();
        postInvalidate();
    }

    @UiThread
    public void setFilterBitmap(boolean enable) {
        if (log.d()) log.d("setFilterBitmap(%b) %s", enable, who);
        // Direct invalidate, since this method runs on the UI thread.
        bitmapPaint.setFilterBitmap(enable);
        invalidate();
    }

    @UiThread
    public void setScaleType(@NonNull ScaleType scaleType) {
        if (log.d()) log.d("setScaleType(%s) %s", scaleType, who);
        this.scaleType = scaleType;
        // dst is recomputed first, so the next draw already uses the new scale type.
        updateScaling();
        invalidate();
    }
}
