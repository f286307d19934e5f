/*
 * Pins a composable to its parent's bottom-end corner by linking its bottom and end edges to the
 * parent's.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object MeetingBottomEndConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
        constrainScope.end.linkTo(constrainScope.parent.end)
    }
}
