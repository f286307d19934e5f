/*
 * Turns pinch gestures into camera zoom. Each scale event multiplies the committed ratio by the
 * detector's scale factor, clamps the result to the range read once from the initial zoom state,
 * and sends it to camera control. onScaleEnd then keeps the last sent value as the new committed
 * ratio.
 */
package com.lanmezo.mediacapture.presenter.views.camera

import android.view.ScaleGestureDetector
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener
import androidx.camera.core.Camera
import androidx.camera.core.ZoomState
import kotlin.math.max
import kotlin.math.min

class ZoomManager(
    private val camera: Camera,
    zoomState: ZoomState
) :
    SimpleOnScaleGestureListener() {
    private val minZoomRatio: Float = zoomState.minZoomRatio
    private val maxZoomRatio: Float = zoomState.maxZoomRatio
    private var zoomRatio: Float = zoomState.zoomRatio
    private var computedZoom: Float = zoomRatio

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        computedZoom = computeZoom(detector.scaleFactor)
        camera.cameraControl.setZoomRatio(computedZoom)
        return super.onScale(detector)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        zoomRatio = computedZoom
        super.onScaleEnd(detector)
    }

    /**
     * With a range of 1 to 8 and a committed ratio of 2, a factor of 5 clamps to 8 and a factor of
     * 0.25 clamps to 1.
     */
    private fun computeZoom(scaleFactor: Float): Float {
        val deltaZoom = zoomRatio * scaleFactor
        val boundedZoom = min(deltaZoom, maxZoomRatio)
        return max(boundedZoom, minZoomRatio)
    }
}
