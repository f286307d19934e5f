/*
 * Adds Compose modifiers that turn on drag detection only in one meeting display mode. It also
 * offers a suspending way to get the CameraX provider, a main-thread executor and a pixel-to-dp
 * conversion. The two drag modifiers differ only in the mode that enables them: Full for one, Pip
 * for the other. In any other mode, including null, they add nothing to the chain.
 * getCameraProvider uses the executor property, so the provider is handed back on the main thread.
 */
package com.lanmezo.meeting.ui.compose

import android.content.Context
import android.content.res.Resources
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.core.content.ContextCompat
import com.google.common.util.concurrent.ListenableFuture
import com.lanmezo.meeting.ui.MeetingDisplayMode
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

fun Modifier.enableDragging(
    state: MeetingDisplayMode?,
    onDrag: (PointerInputScope, PointerInputChange, Offset) -> Unit,
    actionDragEnd: () -> Unit
): Modifier {
    return when (state) {
        MeetingDisplayMode.Full -> {
            // Keyed on Unit, so the gesture coroutine is not restarted when the callbacks passed
            // in change on a later recomposition.
            this.pointerInput(Unit) {
                detectDragGestures(
                    onDragEnd = { actionDragEnd() }
                ) { change, dragAmount ->
                    onDrag(this, change, dragAmount)
                }
            }
        }
        else -> {
            // Returning the receiver keeps the earlier modifier chain but adds no gesture
            // handling.
            this
        }
    }
}

fun Modifier.enablePipDragging(
    displayMode: MeetingDisplayMode?,
    action: (PointerInputScope, PointerInputChange, Offset) -> Unit,
    actionDragEnd: () -> Unit
): Modifier {
    return when (displayMode) {
        MeetingDisplayMode.Pip -> {
            this.pointerInput(Unit) {
                detectDragGestures(
                    onDragEnd = { actionDragEnd() }
                ) { change, dragAmount ->
                    action(this, change, dragAmount)
                }
            }
        }
        else -> {
            this
        }
    }
}

suspend fun Context.getCameraProvider(): ProcessCameraProvider {
    val future: ListenableFuture<ProcessCameraProvider> = ProcessCameraProvider.getInstance(this)
    // The listener runs on the main executor only after the future completes, so get() returns
    // without blocking.
    return suspendCoroutine { cont ->
        future.addListener({ cont.resume(future.get()) }, executor)
    }
}

val Context.executor: Executor
    get() = ContextCompat.getMainExecutor(this)

fun Int.toDp(): Int {
    // Divides by the system display density and truncates the result. For example, 301 px at
    // density 2.0 becomes 150.
    return (this / Resources.getSystem().displayMetrics.density).toInt()
}
