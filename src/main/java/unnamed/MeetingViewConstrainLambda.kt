/*
 * Supplies the constrain block for one element in a ConstraintLayout. The block pins all four of
 * the element's edges to one of two references and makes the element fill them. The snapshot
 * state, read each time the block runs, picks the reference.
 */
package unnamed

import androidx.compose.runtime.State
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import com.lanmezo.meeting.ui.SnapshotState

private class MeetingViewConstrainLambda(
    private val share: ConstrainedLayoutReference,
    private val producer: ConstrainedLayoutReference,
    private val snapshotVisibility: State<SnapshotState?>,
) : (ConstrainScope) -> Unit {
    override operator fun invoke(constrainAs: ConstrainScope) {
        // Any value other than Visible, including null, falls back to producer.
        if (snapshotVisibility.value == SnapshotState.Visible) {
            constrainAs.top.linkTo(share.top)
            constrainAs.bottom.linkTo(share.bottom)
            constrainAs.start.linkTo(share.start)
            constrainAs.end.linkTo(share.end)
        } else {
            constrainAs.top.linkTo(producer.top)
            constrainAs.bottom.linkTo(producer.bottom)
            constrainAs.start.linkTo(producer.start)
            constrainAs.end.linkTo(producer.end)
        }
        // fillToConstraints sizes the element to the span between its linked edges, so it takes
        // exactly the chosen reference's bounds.
        constrainAs.height = Dimension.fillToConstraints
        constrainAs.width = Dimension.fillToConstraints
    }
}
