/*
 * Centres a composable in its parent by linking all four edges, and gives it a preferred width and
 * height from the observed pixel size, converted to dp.
 */
package unnamed

import android.util.Size
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension
import com.lanmezo.meeting.ui.compose.toDp

class MeetingSizeConstraints(private val size: State<Size?>) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top)
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
        constrainScope.start.linkTo(constrainScope.parent.start)
        constrainScope.end.linkTo(constrainScope.parent.end)
        // Both dimensions read size.value with !!, so this must run only once a size is set; a
        // null size throws.
        constrainScope.width = Dimension.preferredValue(Dp(size.value!!.width.toDp().toFloat()))
        constrainScope.height = Dimension.preferredValue(Dp(size.value!!.height.toDp().toFloat()))
    }
}
