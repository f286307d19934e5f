// Stand-in for androidx.compose.ui.input.pointer (Compose UI): touch of the Android view; pointerInput blocks get no events of their own.
package androidx.compose.ui.input.pointer

import android.view.MotionEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.onTouch
import androidx.compose.ui.unit.IntSize

class PointerInputChange {
    var isConsumed = false
        private set

    fun consume() {
        isConsumed = true
    }
}

interface PointerInputScope {
    val size: IntSize
}

/**
 * The block is never started; Compose runs it while the element is attached.
 */
fun Modifier.pointerInput(key1: Any?, block: suspend PointerInputScope.() -> Unit): Modifier = this

fun Modifier.pointerInteropFilter(onTouchEvent: (MotionEvent) -> Boolean): Modifier = onTouch(onTouchEvent)
