/*
 * Shows the shared annotations container inside Compose and, in Full display mode, handles touches
 * on it. Each composition binds the wrapper to the container and resumes it. In Full mode, every
 * pointer event goes to the wrapper first, and a press released quickly toggles the display mode.
 */
package com.lanmezo.meeting.ui.compose

import android.view.MotionEvent
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.meeting.ui.CameraViewModel
import com.lanmezo.meeting.ui.MeetingDisplayMode

/**
 * [AnnotationOverlay] displays and re-draws the annotations.
 *
 * It embeds an [AndroidView] holding the annotations container. In full display mode, touches are forwarded
 * to the annotations and a short tap switches the display mode.
 */
@Composable
fun AnnotationOverlay(
    viewModel: CameraViewModel,
    modifier: Modifier,
    advancedAnnotationsContainer: ViewGroup,
    advancedAnnotationsWrapper: AdvancedAnnotationsWrapper
) {
    advancedAnnotationsWrapper.anchor = advancedAnnotationsContainer
    advancedAnnotationsWrapper.resumeAnnotations(advancedAnnotationsContainer)

    val displayMode = viewModel.displayMode.observeAsState()

    // A plain local rather than remembered state, so it lives in the closure of this composition's
    // filter lambda.
    var touchStartedAt: Long = 0
    val touchableTapModifier = modifier.zIndex(1f)
        .run {
            if (displayMode.value == MeetingDisplayMode.Full) {
                pointerInteropFilter {
                    advancedAnnotationsWrapper.processTouch(AdvancedAnnotationsAPI.Touch(it), advancedAnnotationsContainer)
                    if (it.action == MotionEvent.ACTION_DOWN) {
                        touchStartedAt = it.eventTime
                    }
                    if (it.action == MotionEvent.ACTION_UP) {
                        val touchDuration = it.eventTime - touchStartedAt
                        // A press with eventTime 1000 at down and 1120 at up lasts 120 ms, which
                        // is at most 150, so the mode switches.
                        if (touchDuration <= 150) {
                            viewModel.switchDisplayMode()
                        }
                    }
                    // Returning true consumes every event while in Full mode.
                    true
                }
            } else {
                // Outside Full mode the modifier is left unchanged and no touches reach the
                // wrapper.
                this
            }
        }
    // The factory returns the existing container instead of creating a view.
    AndroidView(
        factory = {
            advancedAnnotationsContainer
        },
        modifier = touchableTapModifier
    )
}
