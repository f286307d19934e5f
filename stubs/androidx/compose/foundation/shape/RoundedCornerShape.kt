// Stand-in for androidx.compose.foundation.shape.RoundedCornerShape (Compose foundation).
package androidx.compose.foundation.shape

import androidx.compose.ui.unit.Dp

/**
 * Nothing draws with it here; Compose's version is a Shape.
 */
data class RoundedCornerShape(val size: Dp)
