package com.lanmezo.meeting.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.tooling.preview.Preview
import com.lanmezo.meeting.ui.CameraViewModel
import com.lanmezo.meeting.ui.CollimatorState
import com.lanmezo.meeting.util.Rect
import com.lanmezo.meeting.util.findRect

/**
 * A window drawn on the camera preview to show where photos will be cropped.
 *
 * @param viewModel The [CameraViewModel] providing the collimator state and receiving the crop rectangle.
 * @param modifier The [Modifier] to apply to the view.
 */
@Composable
fun CollimatorView(
    viewModel: CameraViewModel,
    modifier: Modifier
) {
    val collimatorState = viewModel.collimatorState.observeAsState()

    CollimatorView(
        state = collimatorState.value,
        modifier = modifier,
        callback = viewModel::cropTo
    )
}

@Preview
@Composable
fun CollimatorViewPreview() {
    CollimatorView(
        state = CollimatorState.Visible(0.4f, 2f),
        modifier = Modifier,
        callback = {}
    )
}

/**
 * Draws a darkened overlay with a cleared rectangle computed from [state], and passes that rectangle
 * to [callback] whenever the size changes.
 */
@Composable
fun CollimatorView(
    state: CollimatorState?,
    modifier: Modifier,
    callback: (Rect) -> Unit
) {
    // Starts empty, so nothing is cleared until the first size change computes a real rectangle.
    val rectSize = remember { mutableStateOf(Rect(0f, 0f, 0f, 0f)) }

    modifier
        .alpha(state?.alpha ?: 0f)
        .fillMaxSize()
        .onSizeChanged {
            // A null state gives a safe area and ratio of 0. The rectangle is recomputed only when
            // the size changes, so a new state at the same size keeps the old rectangle.
            rectSize.value = findRect(it.width, it.height, state?.safeArea ?: 0f, state?.ratio ?: 0f)
            // The crop rectangle reaches the view model only from here, in the same pixel space
            // the canvas draws in.
            callback(rectSize.value)
        }
        .graphicsLayer { alpha = 0.8f }
        .run {
            Canvas(this) {
                // Fill the whole canvas.
                drawRect(color = Color.Black.copy(alpha = 0.8f))

                // Clear the middle area.
                drawRect(
                    color = Color.Transparent,
                    topLeft = Offset(rectSize.value.start, rectSize.value.top),
                    size = Size(rectSize.value.width, rectSize.value.height),
                    blendMode = BlendMode.Clear
                )
            }
        }
}
