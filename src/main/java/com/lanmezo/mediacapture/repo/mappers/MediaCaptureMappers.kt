/*
 * String helpers that classify a MIME type by its prefix and look up its extension.
 */
package com.lanmezo.mediacapture.repo.mappers

import android.webkit.MimeTypeMap

fun String.isImageMimeType() = startsWith("image/")
fun String.isVideoMimeType() = startsWith("video/")
fun String.toExtension() = MimeTypeMap.getSingleton().getExtensionFromMimeType(this) ?: throw IllegalArgumentException("Unknown mimeType=$this")
