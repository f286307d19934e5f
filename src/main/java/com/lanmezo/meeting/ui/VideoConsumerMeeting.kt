/*
 * Shows incoming call video as a View that is also the SDK's VideoConsumer. onFrame keeps the
 * newest frame's bitmap, and onDraw paints it into the rectangle dst. dst is recomputed by
 * updateScaling from the bitmap and view sizes whenever the frame size changes or the view is
 * resized. onBind records the call and participant, and onUnbind drops the bitmap and empties dst.
 * The started flag only mirrors onStart and onStop and does not gate drawing.
 */
package com.lanmezo.meeting.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AnyThread
import net.midanex.sdk.Call
import net.midanex.sdk.Frame
import net.midanex.sdk.Participant
import net.midanex.sdk.VideoConsumer
import net.midanex.sdk.util.ScaleType
import net.midanex.sdk.util.ViewUtils

class VideoConsumerMeeting : View, VideoConsumer {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    private lateinit var call: Call

    /**
     * Newest frame bitmap; null before the first frame and after onUnbind.
     */
    private var bitmap: Bitmap? = null

    private var started: Boolean = false

    private var participant: Participant? = null

    private val bitmapPaint: Paint
    /**
     * Destination rectangle for drawing, refreshed by updateScaling and emptied by onUnbind.
     */
    private val dst = RectF()
    private val scaleType = ScaleType.FIT

    private val requestLayoutRunnable: Runnable
    init {
        bitmapPaint = Paint()
        // Built once so every postRequestLayout posts the same Runnable instead of allocating a
        // new one.
        requestLayoutRunnable = Runnable { requestLayout() }
    }

    @AnyThread
    private fun postRequestLayout() {
        // Posting to the view's queue makes requestLayout run on the UI thread, even when called
        // from another thread.
        post(requestLayoutRunnable)
    }

    @SuppressLint("WrongThread")
    @AnyThread
    private fun updateScaling() {
        // Does nothing until a bitmap exists; with a 640x480 frame in a 1080x1920 view those four
        // sizes go to applyScalingTo along with dst.
        bitmap?.let {
            ViewUtils.applyScalingTo(scaleType, dst, it.width.toFloat(), it.height.toFloat(), width.toFloat(), height.toFloat())
        }
    }

    /**
     * Null until the first frame arrives.
     */
    fun bitmapHeight(): Int? {
        return bitmap?.height
    }

    fun bitmapWidth(): Int? {
        return bitmap?.width
    }

    override fun isStarted(): Boolean {
        return started
    }

    override fun onBind(call: Call, participant: Participant) {
        this.call = call
        this.participant = participant
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        // A null source rectangle draws the whole bitmap into dst.
        ViewUtils.safeDrawBitmap(canvas, bitmap, null, dst, bitmapPaint)
    }

    override fun onFrame(frame: Frame) {
        val oldBitmap = bitmap
        val width = frame.bitmap.width
        val height = frame.bitmap.height
        bitmap = frame.bitmap
        // Rescales and relayouts only when the size changes: first frame (no old bitmap) or
        // 640x480 then 1280x720 rescales, while 640x480 then 640x480 just redraws.
        if (oldBitmap == null || oldBitmap.width != width || oldBitmap.height != height) {
            updateScaling()
            postRequestLayout()
        } else {
            postInvalidate()
        }
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // Keeps dst matched to the new view dimensions.
        updateScaling()
    }

    override fun onStart() {
        started = true
    }

    override fun onStop() {
        started = false
        // Redraws; the last bitmap is kept, so the final frame stays on screen.
        postInvalidate()
    }

    override fun onUnbind() {
        bitmap = null
        // Emptying dst together with the bitmap leaves nothing drawn until a new frame rescales.
        dst.setEmpty()
        postRequestLayout()
        postInvalidate()
    }

    override fun participant(): Participant? {
        return participant
    }

}
