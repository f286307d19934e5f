/*
 * Screen state: waiting, or ready with a camera to display.
 */
package com.lanmezo.ocrcapture

import com.lanmezo.ocrcapture.item.Camera

sealed class OcrState {
    object Pending : OcrState()
    class Ready(val camera: Camera) : OcrState()
}
