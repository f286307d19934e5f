/*
 * Draws one participant's video frames as a thumbnail. Its width follows the frame's aspect ratio
 * at the height given by the parent. When no video is shown it draws a rounded placeholder with an
 * icon, and it shows the participant's name in a rounded strip along the bottom. The VideoConsumer
 * callbacks drive it: onBind and onUnbind attach a participant, onStart and onStop gate frames,
 * and onFrame keeps the latest bitmap. Each of these posts a shared Runnable that sets visibility
 * from the bound participant and requests layout. Size and layout changes recompute the bitmap
 * rectangle, placeholder bounds and label through updateScaling.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import com.lanmezo.universal.R;

import net.midanex.sdk.Call;
import net.midanex.sdk.Frame;
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoConsumer;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.ScaleType;

@Keep
public class MyVideoConsumerThumbnailView extends View implements VideoConsumer {
    /**
     * {@link OldLogger} instance for internal usage.
     */
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.VIDEO_CONSUMER);

    @NonNull
    private final LabelWrapper labelWrapper = new LabelWrapper();
    /**
     * Destination of the current bitmap after FIT scaling; it is empty while there is no bitmap.
     */
    @NonNull
    private final RectF bitmapRect = new RectF();
    @NonNull
    private final Paint bitmapPaint = new Paint();
    /**
     * A translucent fill behind the placeholder icon, drawn with the same corner radius as the
     * label.
     */
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(0x44000000);
    }};
    @NonNull
    private final RectF emptyDrawableBounds = new RectF();
    @NonNull
    private final TextPaint labelTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(Color.WHITE);
        setTextAlign(Paint.Align.CENTER);
        setLinearText(true);
    }};
    @NonNull
    private final Paint labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setColor(0xCC000000);
    }};
    /**
     * A single Runnable is reused for every post. Visibility depends only on whether a participant
     * is bound, not on isStarted.
     */
    @NonNull
    private final Runnable visibilityLayoutInvalidate = new Runnable() {
        @Override
        public void run() {
            setVisibility(participant != null ? VISIBLE : GONE);
            requestLayout();
            invalidate();
        }
    };

    @Nullable
    private Call call;
    @Nullable
    private Participant participant;
    /**
     * Holds a reference to the latest frame's bitmap; onStop and onUnbind clear it.
     */
    @Nullable
    private Bitmap bitmap;
    /**
     * A log tag from ViewUtils.whoami; it stays null in edit mode.
     */
    private String who;
    private boolean isStarted;
    private Drawable emptyDrawable;
    private float labelExtraPadding;
    private float labelRadius;

    public MyVideoConsumerThumbnailView(Context context) {
        super(context);
        init();
    }

    public MyVideoConsumerThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoConsumerThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean isFilterBitmap() {
        return bitmapPaint.isFilterBitmap();
    }

    @UiThread
    public void setFilterBitmap(boolean filter) {
        log.d("setFilterBitmap(%b) %s", filter, who);
        bitmapPaint.setFilterBitmap(filter);
        invalidate();
    }

    private void postVisibilityLayoutInvalidate() {
        post(visibilityLayoutInvalidate);
    }

    @SuppressLint("WrongThread")
    @Override
    public void onStart() {
        log.d("onStart() %s", who);
        isStarted = true;
        postVisibilityLayoutInvalidate();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @SuppressLint("WrongThread")
    @Override
    public void onStop() {
        log.d("onStop() %s", who);
        isStarted = false;
        // Dropping the bitmap makes the next frame count as a size change, which triggers a
        // relayout.
        bitmap = null;
        bitmapRect.setEmpty();
        postVisibilityLayoutInvalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Bitmap bitmap = this.bitmap;
        int width;
        int height;

        if (bitmap == null) {
            // With no bitmap the view is square at the parent height: a height spec of 120 gives
            // 120x120. The spec mode is ignored.
            width = MeasureSpec.getSize(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            float layoutHeight = MeasureSpec.getSize(heightMeasureSpec);
            // A 640x480 bitmap at height 120 gives scaleY 0.25, so the view measures 160x120.
            float scaleY = layoutHeight / bitmapHeight;

            width = Math.round(bitmapWidth * scaleY);
            height = Math.round(bitmapHeight * scaleY);
        }

        if (log.d()) {
            log.d("onMeasure -> %dx%d", width, height);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        log.d("onSizeChanged(%d, %d, %d, %d)", w, h, oldw, oldh);
        updateScaling();
        invalidate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateScaling();
    }

    private void updateScaling() {
        int width = getWidth();
        int height = getHeight();
        // Centres the icon. A 36x36 intrinsic icon in a 160x120 view gives dW 18 and bounds
        // (62,42,98,78).
        int dW = (int) (emptyDrawable.getIntrinsicWidth() / 2f);
        int dH = (int) (emptyDrawable.getIntrinsicHeight() / 2f);
        int cX = (int) (width / 2f);
        int cY = (int) (height / 2f);

        emptyDrawable.setBounds(cX - dW, cY - dH, cX + dW, cY + dH);
        emptyDrawableBounds.set(0, 0, width, height);

        // Bitmap size
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            net.midanex.sdk.util.ViewUtils.applyScalingTo(ScaleType.FIT, bitmapRect, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        } else {
            bitmapRect.setEmpty();
        }

        // Label size
        labelWrapper.refresh();
    }

    @SuppressLint("WrongThread")
    @Override
    public void onFrame(@NonNull Frame frame) {
        // Frames arriving before onStart or after onStop are dropped.
        if (!isStarted) {
            return;
        }

        Bitmap ob = bitmap;
        Bitmap nb = frame.bitmap;
        int nw = nb.getWidth();
        int nh = nb.getHeight();

        bitmap = nb;

        // A first frame or a change in dimensions needs a new measure, because the width depends
        // on the aspect ratio; a frame of the same size only needs a redraw.
        if (ob == null || ob.getWidth() != nw || ob.getHeight() != nh) {
            postVisibilityLayoutInvalidate();
        } else {
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The placeholder is drawn when the view is stopped, the participant is not sending video,
        // or safeDrawBitmap returns false.
        boolean bitmapDrawn = drawBitmap(canvas);
        if (!bitmapDrawn) {
            drawNoVideo(canvas);
        }

        labelWrapper.draw(canvas);
    }

    private void drawNoVideo(Canvas canvas) {
        canvas.drawRoundRect(emptyDrawableBounds, labelRadius, labelRadius, emptyPaint);
        emptyDrawable.draw(canvas);
    }

    private boolean drawBitmap(Canvas canvas) {
        Participant participant = this.participant;
        Bitmap bitmap = this.bitmap;

        boolean isStarted = this.isStarted;
        boolean isSendingVideo = participant != null && participant.isSendingVideo();

        if (!isStarted || !isSendingVideo) {
            return false;
        }

        // bitmap may be null here; safeDrawBitmap's boolean result decides whether the placeholder
        // is drawn instead.
        return net.midanex.sdk.util.ViewUtils.safeDrawBitmap(canvas, bitmap, null, bitmapRect, bitmapPaint);
    }

    @Nullable
    @Override
    public Participant participant() {
        return participant;
    }

    @SuppressLint("WrongThread")
    @Override
    public void onBind(@NonNull Call call, @NonNull Participant participant) {
        log.d("onBind(%d) %s", participant.id(), who);
        this.call = call;
        this.participant = participant;

        // The label is measured against the current width, and updateScaling measures it again
        // after layout.
        labelWrapper.onBind(participant);
        postVisibilityLayoutInvalidate();
    }

    @SuppressLint("WrongThread")
    @Override
    public void onUnbind() {
        log.d("onUnbind() %s", who);
        this.call = null;
        this.participant = null;
        this.bitmap = null;

        bitmapRect.setEmpty();

        labelWrapper.onUnbind();

        // With participant now null, the posted Runnable hides the view.
        postVisibilityLayoutInvalidate();
    }

    private void init() {
        if (isInEditMode()) {
            return; // Do nothing on designer
        }

        who = com.lanmezo.universal.util.ViewUtils.whoami(this);

        Resources res = getResources();
        Context ctx = getContext();
        // The view needs this drawable, because updateScaling and drawNoVideo use it directly.
        emptyDrawable = ContextCompat.getDrawable(ctx, R.drawable.universal_ic_videocam_off_36dp);

        labelTextPaint.setTextSize(res.getDimension(R.dimen.universal_thumbnail_label_text_size));
        // Used as horizontal padding on each side and as the total vertical padding of the label
        // strip.
        labelExtraPadding = res.getDimension(R.dimen.universal_thumbnail_label_text_padding);
        labelRadius = res.getDimension(R.dimen.universal_thumbnail_label_radius);

        ViewUtils.applyThumbnailEffects(this, true);
    }

    /**
     * Keeps its own participant reference and reads the outer view's paints, padding and size to
     * lay out the name strip.
     */
    public final class LabelWrapper {

        private final RectF rect = new RectF();
        private Participant participant;
        private CharSequence label;

        private LabelWrapper() {
        }

        /**
         * Both values are needed: a bound participant with an empty name produces no label.
         */
        private boolean isReady() {
            return participant != null && label != null;
        }

        private void draw(Canvas canvas) {
            if (!isReady()) { // We do not have the participant for label nor label text
                return;
            }

            canvas.drawRoundRect(rect, labelRadius, labelRadius, labelBackgroundPaint);
            // Align.CENTER centres the text on width/2; the baseline sits half the padding plus
            // the descent above the bottom edge.
            canvas.drawText(label, 0, label.length(),
                    (getWidth()) / 2f,
                    getHeight()
                            - labelTextPaint.descent()
                            - labelExtraPadding / 2f,
                    labelTextPaint);
        }

        public void onBind(Participant participant) {
            this.participant = participant;

            refresh();
        }

        /**
         * Clears the label directly instead of calling refresh.
         */
        public void onUnbind() {
            this.participant = null;
            this.label = null;
        }

        private void refresh() {
            // Participant unbound
            Participant l_participant = this.participant;
            if (l_participant == null) {
                this.label = null;
                return;
            }

            // Participant has no name
            CharSequence label = l_participant.displayName();
            if (TextUtils.isEmpty(label)) {
                this.label = null;
                return;
            }

            // Ellipsize
            label = TextUtils.ellipsize(label,
                    labelTextPaint,
                    getWidth() - labelExtraPadding * 2,
                    TextUtils.TruncateAt.END
            );

            // Save label string
            this.label = label;

            float textWidth = labelTextPaint.measureText(label, 0, label.length());
            float textHeight = labelTextPaint.descent() - labelTextPaint.ascent();

            // With text 100 wide and 20 high and padding 8, the strip is 116x28; in a 160x120 view
            // it moves to (22,92), centred and touching the bottom.
            rect.set(0, 0,
                    textWidth + labelExtraPadding * 2,
                    textHeight + labelExtraPadding);

            rect.offset(
                    (getWidth() - rect.width()) / 2f,
                    getHeight() - rect.height());
        }
    }
}
