/*
 * Shows the meeting call view and animates it between full screen, picture-in-picture and hidden,
 * depending on the view model's display mode; when the meeting state is None it collapses to
 * nothing. A ConstraintLayout stacks the camera preview, a draggable consumer view, a snapshot, an
 * annotation overlay and a collimator. Drags move Animatable offsets that the offset modifiers
 * read back. On release, calculateOffset snaps each axis either to 0 or to minus the measured
 * parent size. The view model then hears whether the leave-meeting view should show. Sizes
 * measured through onSizeChanged are the shared state that the release checks compare against.
 */
package unnamed

import android.view.ViewGroup
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateSize
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.meeting.ui.CameraViewModel
import com.lanmezo.meeting.ui.MeetingDisplayMode
import com.lanmezo.meeting.ui.MeetingState
import com.lanmezo.meeting.ui.SnapshotState
import com.lanmezo.meeting.ui.compose.AnnotationOverlay
import com.lanmezo.meeting.ui.compose.CollimatorView
import com.lanmezo.meeting.ui.compose.ConsumerView
import com.lanmezo.meeting.ui.compose.ImageSnapshot
import com.lanmezo.meeting.ui.compose.ProducerPreview
import com.lanmezo.meeting.ui.compose.enableDragging
import com.lanmezo.meeting.ui.compose.enablePipDragging
import com.lanmezo.meeting.ui.compose.toDp
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * sendEvent forwards every event from ProducerPreview. sendAction defaults to a no-op and is
 * called only on a click.
 */
@Composable
fun MeetingView(
    modifier: Modifier,
    viewModel: CameraViewModel,
    advancedAnnotationsContainer: ViewGroup,
    advancedAnnotationsWrapper: AdvancedAnnotationsWrapper,
    sendAction: (String) -> Unit = {},
    sendEvent: (String) -> Unit
) {

    // observeAsState without an initial value yields null until the LiveData emits. A null
    // displayMode falls into the else branch below and gives a zero size.
    val viewState by viewModel.viewState.observeAsState()
    val displayMode by viewModel.displayMode.observeAsState()

    // The transition animates between sizes whenever displayMode changes. The Size values are
    // fractions of the parent, not pixels.
    val transition = updateTransition(displayMode, label = "callViewSize")

    val size by transition.animateSize(
        transitionSpec = { tween() },
        label = ""
    ) { state ->
        when (state) {
            // Full fills the parent. Pip takes half the width and a fifth of the height, because
            // Size's width feeds fillMaxWidth and its height feeds fillMaxHeight.
            MeetingDisplayMode.Full -> Size(1f, 1f)
            MeetingDisplayMode.None -> Size(0f, 0f)
            MeetingDisplayMode.Pip -> Size(0.5f, 0.2f)
            else -> Size(0f, 0f)
        }
    }

    // Holds the outer Box size, used by calculateOffset on drag release. It stays 0 by 0 until the
    // first layout pass.
    var parentSize by remember {
        mutableStateOf(
            IntSize(
                0, 0
            )
        )
    }


    // Only Pip gets the 8dp inset, which keeps the floating view off the screen edges.
    val callViewBackgroundPadding =
        if (displayMode == MeetingDisplayMode.Pip) {
            Modifier.padding(8.dp)
        } else {
            Modifier
        }

    // DRAG PIP
    val offsetX = remember { Animatable(0f) }
    // These accumulate the pixel offset of the whole call view while it is dragged as
    // picture-in-picture.
    val offsetY = remember { Animatable(0f) }
    val coroutineScope = rememberCoroutineScope()

    // DRAG INSIDE PIP
    val offsetConsumerX = remember { Animatable(0f) }
    val offsetConsumerY = remember { Animatable(0f) }
    // Size of the dragged pointer area, captured on each drag. A value of 0 means no drag has
    // happened yet, so the release checks skip that axis.
    var pointerScopeWidth by remember { mutableStateOf(0) }
    var pointerScopeHeight by remember { mutableStateOf(0) }
    var pointerScopeConsumerWidth by remember { mutableStateOf(0) }
    var pointerScopeConsumerHeight by remember { mutableStateOf(0) }
    // Measured size of the call view. It bounds the consumer's drag and is passed to ConsumerView.
    var consumerParentSize by remember {
        mutableStateOf(IntSize(0, 0))
    }

    val snapshotVisibility by viewModel.snapShotState.observeAsState()


    Box(
        modifier = callViewBackgroundPadding
            .background(Color.Transparent)
            .onSizeChanged { size ->
                parentSize = size
            }
            .fillMaxSize()
    ) {

        // If viewState is None, both fractions become 0, so the view collapses whatever the
        // display mode.
        val height =
            if (viewState != MeetingState.None) {
                size.height
            } else {
                0f
            }
        val width =
            if (viewState != MeetingState.None) {
                size.width
            } else {
                0f
            }

        // ConstraintLayout uses this chain directly. The offset comes after the fill fractions, so
        // dragging moves the view without resizing it.
        val callViewModifier = modifier
            .align(Alignment.BottomEnd)
            .fillMaxHeight(height)
            .fillMaxWidth(width)
            .align(Alignment.BottomEnd)
            .offset { IntOffset(offsetX.value.roundToInt(), offsetY.value.roundToInt()) }
            .enablePipDragging(
                displayMode,
                { pointerInputScope, change, panChange ->

                    change.consume()
                    // These sizes are recorded on every drag event so the release handler can tell
                    // how much of the view is off screen.
                    pointerScopeWidth = pointerInputScope.size.width
                    pointerScopeHeight = pointerInputScope.size.height

                    // snapTo jumps with no animation, so the view tracks the finger. panChange is
                    // added to the running offset.
                    coroutineScope.launch {
                        offsetX.snapTo(offsetX.value + panChange.x)
                        offsetY.snapTo(offsetY.value + panChange.y)
                    }
                }, {
                    // The two animateTo calls run one after the other in this coroutine, so the
                    // checks below read settled values. For example, with a parent width of 1000
                    // an X offset of -600 passes half the width (500) and goes to -1000, while
                    // -300 returns to 0.
                    coroutineScope.launch {
                        offsetX.animateTo(
                            calculateOffset(parentSize.width, offsetX.value),
                            animationSpec = tween(300)
                        )
                        offsetY.animateTo(
                            calculateOffset(parentSize.height, offsetY.value),
                            animationSpec = tween(300)
                        )
                        viewModel.setViewMode(MeetingDisplayMode.Pip)
                        // check top

                        if (offsetX.value == 0f && offsetY.value != 0f) {
                            // This case is reached only when X snapped back and Y did not. For
                            // example, with a parent height of 2000, Y snapped to -2000 and a view
                            // height of 400, 2400 exceeds 1000 and the leave view is shown. When
                            // both axes or neither moved, the visibility is left unchanged.
                            if(pointerScopeHeight != 0) {
                                if((abs(offsetY.value) + pointerScopeHeight) > (parentSize.height / 2)) {
                                    // Here check if half of the pictureInPicture is hidden
                                    viewModel.setLeaveMeetingViewVisibility(true)
                                }else{
                                    viewModel.setLeaveMeetingViewVisibility(false)
                                }
                            }
                        }
                        // check left
                        else if (offsetY.value == 0f && offsetX.value != 0f) {

                            // This mirrors the vertical check for the horizontal axis, when only X
                            // stayed off its origin.
                            if(pointerScopeWidth != 0) {
                                if((abs(offsetX.value) + pointerScopeWidth) > (parentSize.width / 2)) {
                                    viewModel.setLeaveMeetingViewVisibility(true)

                                }else{
                                    viewModel.setLeaveMeetingViewVisibility(false)

                                }
                            }
                        }

                    }
                }
            )
            .onSizeChanged { size ->
                coroutineScope.launch {
                    // Back in full screen: reset the drag offsets
                    if (displayMode == MeetingDisplayMode.Full) {
                        // displayMode is the value captured when this composition ran, so the
                        // reset happens only for size changes seen while in Full.
                        offsetX.snapTo(0f)
                        offsetY.snapTo(0f)
                        viewModel.setLeaveMeetingViewVisibility(false)
                    }
                }
                // Updated on every size change, so the consumer's drag bounds follow the animated
                // size.
                consumerParentSize = size
            }
            .clickable {
                // The callback name is sent before switching modes. The view model decides which
                // mode comes next.
                sendAction("videoClickedCallback")
                viewModel.switchDisplayMode()
            }
            .clip(RoundedCornerShape(if (displayMode == MeetingDisplayMode.Full) 0.dp else 8.dp))

        if (viewState != MeetingState.None) {
            callViewModifier.shadow(
                elevation = if (displayMode == MeetingDisplayMode.Full) 0.dp else 8.dp,
                shape = RoundedCornerShape(
                    if (displayMode == MeetingDisplayMode.Full) 0.dp else 8.dp,
                ),
                ambientColor = Color.Black,
                spotColor = Color.Black
            )
        }

        // The background is black only while a meeting state is active, so a collapsed view stays
        // see-through.
        ConstraintLayout(
            modifier = callViewModifier
                .background(if (viewState == MeetingState.None) Color.Transparent else Color.Black)
        ) {
            val (producer,
                consumer,
                snapshot,
                annotation,
                collimator) = createRefs()

            // Until a preview resolution arrives, the producer is sized by fillToConstraints but
            // not centered in the parent.
            val cameraPreviewResolution = viewModel.cameraPreviewResolution.observeAsState()

            ProducerPreview(
                viewModel = viewModel,
                modifier = Modifier
                    .constrainAs(producer) {
                        this.width = Dimension.fillToConstraints
                        this.height = Dimension.fillToConstraints
                        if (cameraPreviewResolution.value != null) {
                            centerTo(parent)
                        }
                    }
                    .zIndex(0f),
            ) {
                sendEvent(it)
            }

            // The consumer wraps its content and is pinned to the bottom-end corner. Its zIndex of
            // 2 puts it above the snapshot (1) and the producer (0).
            ConsumerView(
                viewModel = viewModel,
                parentSize = consumerParentSize,
                modifier = Modifier
                    .constrainAs(consumer) {
                        this.width = Dimension.wrapContent
                        this.height = Dimension.wrapContent
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom)
                    }
                    .zIndex(2f)
                    .offset {
                        IntOffset(
                            offsetConsumerX.value.roundToInt(),
                            offsetConsumerY.value.roundToInt()
                        )
                    }
                    .enableDragging(
                        displayMode,
                        { pointerInputScope, change, panChange ->
                            change.consume()
                            pointerScopeConsumerWidth = pointerInputScope.size.width
                            pointerScopeConsumerHeight = pointerInputScope.size.height

                            // The consumer moves freely during a drag. It is only pulled back on
                            // release.
                            coroutineScope.launch {
                                offsetConsumerX.snapTo(offsetConsumerX.value + panChange.x)
                                offsetConsumerY.snapTo(offsetConsumerY.value + panChange.y)
                            }
                        }, {
                            coroutineScope.launch {
                                // Bring the consumer back when it leaves the call view
                                if ((abs(offsetConsumerX.value) + pointerScopeConsumerWidth) > consumerParentSize.width) {
                                    // For example, with a call view width of 800 and a consumer
                                    // width of 200, an X offset of -650 gives 850, which exceeds
                                    // 800, so X animates back to 0. Each axis is checked on its
                                    // own.
                                    offsetConsumerX.animateTo(0f, animationSpec = tween(300))
                                }
                                if ((abs(offsetConsumerY.value) + pointerScopeConsumerHeight) > consumerParentSize.height) {
                                    offsetConsumerY.animateTo(0f, animationSpec = tween(300))
                                }
                            }
                        }
                    )
                    .onSizeChanged {
                        // Any change in the consumer's own size clears its drag offset.
                        coroutineScope.launch {
                            offsetConsumerX.snapTo(0f)
                            offsetConsumerY.snapTo(0f)
                        }
                    }
            )

            // The snapshot always stays in the layout and is hidden with alpha 0 rather than
            // removed, so the annotation constraints can still reference it.
            ImageSnapshot(
               modifier = Modifier
                   .zIndex(1f)
                   .wrapContentWidth()
                   .wrapContentHeight()
                   .constrainAs(snapshot){
                       this.height = Dimension.fillToConstraints
                       start.linkTo(parent.start)
                       end.linkTo(parent.end)
                       top.linkTo(parent.top)
                       bottom.linkTo(parent.bottom)
                   }
                   .alpha(if (snapshotVisibility != SnapshotState.Visible) 0f else 1f),
                viewModel = viewModel
            )

            AnnotationOverlay(
                viewModel = viewModel,
                modifier = Modifier
                    .constrainAs(annotation) {
                        // Annotations cover the snapshot while it is visible and otherwise cover
                        // the live producer preview.
                        if (snapshotVisibility == SnapshotState.Visible) {
                            start.linkTo(snapshot.start)
                            end.linkTo(snapshot.end)
                            top.linkTo(snapshot.top)
                            bottom.linkTo(snapshot.bottom)
                        } else {
                            start.linkTo(producer.start)
                            end.linkTo(producer.end)
                            top.linkTo(producer.top)
                            bottom.linkTo(producer.bottom)
                        }
                    },
                advancedAnnotationsContainer = advancedAnnotationsContainer,
                advancedAnnotationsWrapper = advancedAnnotationsWrapper
            )

            // The collimator is sized from the view model's preview dimensions converted with
            // toDp, and centered on the producer rather than on the parent.
            CollimatorView(
                viewModel = viewModel,
                modifier = Modifier
                    .width(viewModel.previewWidth().toDp().dp)
                    .height(viewModel.previewHeight().toDp().dp)
                    .constrainAs(collimator) {
                        centerTo(producer)
                    }
            )
        }
    }
}

/**
 * Returns minus parentSize when the position's magnitude is past half the parent, otherwise 0. The
 * result is never positive, so the view moves up or left from its bottom-end anchor. Halving uses
 * integer division: with a parentSize of 1001, halfParent is 500, so a position of -500.5 maps to
 * -1001.
 */
internal fun calculateOffset(parentSize: Int, currentPosition: Float): Float {
    val halfParent = parentSize / 2
    return if (halfParent < abs(currentPosition)) {
        parentSize * -1f
    } else {
        0f
    }
}
