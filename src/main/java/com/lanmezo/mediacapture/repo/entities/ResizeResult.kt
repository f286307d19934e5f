/*
 * Pairs a possibly null InputStream with its MIME type and Size.
 */
package com.lanmezo.mediacapture.repo.entities

import android.util.Size
import java.io.InputStream

data class ResizeResult(
    val stream: InputStream?,
    val mimeType: String,
    val size: Size,
)
