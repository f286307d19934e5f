/*
 * Links each of the four edges of a constrained item to the same edge of its parent, anchoring it
 * within the parent's bounds.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainScopeLinker : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom)
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
    }
}
