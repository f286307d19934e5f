/*
 * One-shot messages to the screen: request permissions, show live detected text, ask the user to
 * confirm text, and deliver the final capture result.
 */
package com.lanmezo.ocrcapture

import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission

sealed class OcrEvent {
    class OnPermissionsRequest(val permissions: List<Permission>): OcrEvent()
    class OnTextDetected(val text: String): OcrEvent()
    class OnTextConfirmation(val text: String): OcrEvent()
    class OnResult(val result: Result<OcrCapture, OcrCaptureError>): OcrEvent()
}
