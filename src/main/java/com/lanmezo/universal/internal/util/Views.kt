@file:JvmName("Views")

package com.lanmezo.universal.internal.util

import android.os.Handler
import android.os.Looper
import android.view.View

/**
 * Moves and resizes this view on the main thread so that it covers [view] on screen.
 */
fun View.layoutOver(view: View) {
    // Posted to the main looper, so the move happens later and only after the current layout pass
    // has placed both views.
    Handler(Looper.getMainLooper()).post {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)

        val alignLoc = IntArray(2)
        this.getLocationOnScreen(alignLoc)

        // Offsets by the on-screen difference, e.g. target at 100 and this at 40 with x 10 gives x
        // 70.
        this.x = this.x + (loc[0] - alignLoc[0])
        this.y = this.y + (loc[1] - alignLoc[1])

        this.layoutParams.width = view.width
        this.layoutParams.height = view.height

        this.requestLayout()
    }
}
