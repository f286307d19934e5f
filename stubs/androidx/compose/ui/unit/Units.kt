// Stand-in for androidx.compose.ui.unit (Compose UI): Dp, Density, IntSize, IntOffset, LayoutDirection.
package androidx.compose.ui.unit

data class Dp(val value: Float)

val Int.dp: Dp get() = Dp(toFloat())
val Float.dp: Dp get() = Dp(this)
val Double.dp: Dp get() = Dp(toFloat())

interface Density {
    val density: Float
    val fontScale: Float

    fun Dp.toPx(): Float = value * density
}

fun Density(density: Float, fontScale: Float = 1f): Density = object : Density {
    override val density = density
    override val fontScale = fontScale
}

data class IntSize(val width: Int, val height: Int)

data class IntOffset(val x: Int, val y: Int)

enum class LayoutDirection { Ltr, Rtl }
