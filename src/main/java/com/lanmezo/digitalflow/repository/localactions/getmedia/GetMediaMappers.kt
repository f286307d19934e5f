/*
 * Builds GetMedia success responses from a bitmap or raw bytes, echoing the request back, with
 * media64 set to a data URL of the form "data:<mime type>;base64,<payload>".
 */
package com.lanmezo.digitalflow.repository.localactions.getmedia

import android.graphics.Bitmap
import android.util.Base64
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.extensions.toBase64

internal fun Bitmap.toGetMediaResultEntity(request: LocalActionRequest.ExpectedResponse.GetMedia, mimeType: String?) = LocalActionResponse.Success.GetMedia(
    request = request,
    media64 = "data:${mimeType};base64,${this.toBase64()}"
)

/**
 * NO_WRAP keeps the encoded payload free of line breaks.
 */
internal fun ByteArray.toGetMediaResultEntity(request: LocalActionRequest.ExpectedResponse.GetMedia, mimeType: String?) = LocalActionResponse.Success.GetMedia(
    request = request,
    media64 = "data:${mimeType};base64,${Base64.encodeToString(this, Base64.NO_WRAP)}"
)
