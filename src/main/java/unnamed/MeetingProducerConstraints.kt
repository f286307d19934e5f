/*
 * Links all four edges of a composable to those of the given layout reference, so it takes the
 * same box as that element.
 */
package unnamed

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class MeetingProducerConstraints(private val producer: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(producer.top)
        constrainScope.bottom.linkTo(producer.bottom)
        constrainScope.start.linkTo(producer.start)
        constrainScope.end.linkTo(producer.end)
    }
}
