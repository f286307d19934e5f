// Stand-in for androidx.constraintlayout.compose (ConstraintLayout for Compose): runs the content and its constraint blocks; positions are not solved.
package androidx.constraintlayout.compose

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class VerticalAnchor internal constructor(val reference: ConstrainedLayoutReference)

class HorizontalAnchor internal constructor(val reference: ConstrainedLayoutReference)

open class ConstrainedLayoutReference(val id: Any) {
    val start = VerticalAnchor(this)
    val end = VerticalAnchor(this)
    val top = HorizontalAnchor(this)
    val bottom = HorizontalAnchor(this)
}

class VerticalAnchorable internal constructor() {
    var linkedTo: VerticalAnchor? = null
        private set

    /**
     * The margin is dropped; Compose keeps it as the gap to the anchor.
     */
    fun linkTo(anchor: VerticalAnchor, margin: Dp = Dp(0f)) {
        linkedTo = anchor
    }
}

class HorizontalAnchorable internal constructor() {
    var linkedTo: HorizontalAnchor? = null
        private set

    fun linkTo(anchor: HorizontalAnchor, margin: Dp = Dp(0f)) {
        linkedTo = anchor
    }
}

interface Dimension {
    companion object {
        val fillToConstraints: Dimension = object : Dimension {}
        val wrapContent: Dimension = object : Dimension {}
        /**
         * The dp is dropped, unlike Compose, which uses it as the preferred size.
         */
        fun preferredValue(dp: Dp): Dimension = object : Dimension {}
    }
}

class ConstrainScope internal constructor(val id: Any) {
    val parent = ConstrainedLayoutReference("parent")
    val start = VerticalAnchorable()
    val end = VerticalAnchorable()
    val top = HorizontalAnchorable()
    val bottom = HorizontalAnchorable()
    var width: Dimension = Dimension.wrapContent
    var height: Dimension = Dimension.wrapContent

    fun centerTo(other: ConstrainedLayoutReference) {
        start.linkTo(other.start)
        end.linkTo(other.end)
        top.linkTo(other.top)
        bottom.linkTo(other.bottom)
    }
}

class ConstrainedLayoutReferences internal constructor() {
    /**
     * Only five references can be destructured; Compose's createRefs allows up to sixteen.
     */
    private val refs = List(5) { ConstrainedLayoutReference(it) }
    operator fun component1() = refs[0]
    operator fun component2() = refs[1]
    operator fun component3() = refs[2]
    operator fun component4() = refs[3]
    operator fun component5() = refs[4]
}

class ConstraintLayoutScope internal constructor() {
    fun createRefs(): ConstrainedLayoutReferences = ConstrainedLayoutReferences()

    fun Modifier.constrainAs(ref: ConstrainedLayoutReference, constrainBlock: ConstrainScope.() -> Unit): Modifier {
        ConstrainScope(ref.id).constrainBlock()
        return this
    }
}

/**
 * The modifier is ignored; Compose applies it to the layout.
 */
fun ConstraintLayout(modifier: Modifier = Modifier, content: ConstraintLayoutScope.() -> Unit) {
    ConstraintLayoutScope().content()
}
