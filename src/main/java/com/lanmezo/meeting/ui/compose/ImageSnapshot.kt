/*
 * Draws the latest snapshot bitmap from the view model, fitted to the given bounds. It is fully
 * opaque only while the snapshot state is Visible. Nothing is drawn until a bitmap has been
 * emitted.
 */
package com.lanmezo.meeting.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.zIndex
import com.lanmezo.meeting.ui.CameraViewModel
import com.lanmezo.meeting.ui.SnapshotState

@Composable
fun ImageSnapshot(modifier: Modifier, viewModel: CameraViewModel) {
    val state = viewModel.snapShotState.observeAsState()
    viewModel.snapShot.observeAsState().value?.let {
        Image(
            bitmap = it.asImageBitmap(),
            contentDescription = "snapshot",
            modifier = modifier
                .zIndex(0f)
                .alpha(if (state.value == SnapshotState.Visible) 1f else 0f),
            contentScale = ContentScale.Fit
        )
    }
}
