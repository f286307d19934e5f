/*
 * Repository failure types; the only case, Unknown, carries no detail.
 */
package com.lanmezo.ocrcapture.lib.repository.item

sealed class OcrCaptureRepoError {
    object Unknown : OcrCaptureRepoError()
}
