package com.lanmezo.meeting.ui.compose

import android.view.ViewGroup
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.lanmezo.meeting.ui.CameraViewModel
import com.lanmezo.meeting.ui.ConsumerState
import com.lanmezo.meeting.ui.MeetingState
import kotlin.math.roundToInt

/**
 * The remote video: the [com.lanmezo.meeting.ui.VideoConsumerMeeting] set on the view model, shown
 * while the consumer is Visible and sized to the remote picture's ratio. Alone it fills
 * [parentSize]; next to the own camera or a snapshot it is a thumbnail of a third of it.
 */
@Composable
fun ConsumerView(
    viewModel: CameraViewModel,
    parentSize: IntSize,
    modifier: Modifier
) {
    val consumerView = viewModel.consumerView.observeAsState()
    val consumerState = viewModel.consumerStateState.observeAsState()
    val viewState = viewModel.viewState.observeAsState()
    val view = consumerView.value ?: return

    // Width over height of the remote picture, read again before each drawn frame; 4:3 until the
    // first frame arrives.
    var ratio by remember { mutableStateOf(4f / 3f) }

    val alone = viewState.value == MeetingState.FullConsumerOnly || viewState.value == MeetingState.PipConsumerOnly
    val boxWidth = if (alone) parentSize.width else parentSize.width / 3
    val boxHeight = if (alone) parentSize.height else parentSize.height / 3
    val width = minOf(boxWidth.toFloat(), boxHeight * ratio)
    val height = width / ratio

    AndroidView(
        factory = {
            // The same view comes back after a configuration change: it leaves its old parent first.
            (view.parent as? ViewGroup)?.removeView(view)
            view.viewTreeObserver.addOnPreDrawListener {
                val bitmapWidth = view.bitmapWidth()
                val bitmapHeight = view.bitmapHeight()
                if (bitmapWidth != null && bitmapHeight != null && bitmapWidth > 0 && bitmapHeight > 0) {
                    ratio = bitmapWidth.toFloat() / bitmapHeight
                }
                true
            }
            view
        },
        modifier = modifier
            .width(width.roundToInt().toDp().dp)
            .height(height.roundToInt().toDp().dp)
            .alpha(if (consumerState.value == ConsumerState.Visible) 1f else 0f)
    )
}
