// Stand-in for androidx.compose.ui.draw (Compose UI): alpha shows on the view; clip and shadow are not drawn.
package androidx.compose.ui.draw

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.alphaOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

fun Modifier.alpha(alpha: Float): Modifier = alphaOf(alpha)

fun Modifier.clip(shape: RoundedCornerShape): Modifier = this

fun Modifier.shadow(elevation: Dp, shape: RoundedCornerShape, ambientColor: Color = Color.Black, spotColor: Color = Color.Black): Modifier = this
