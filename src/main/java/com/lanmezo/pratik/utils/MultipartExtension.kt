/*
 * Wraps a Base64 string as a multipart form part named "file", with filename "blob" and an
 * image/jpeg content type.
 */
package com.lanmezo.pratik.utils

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal fun toMultipartBody(fileBase64: String): MultipartBody.Part {
    return MultipartBody.Part.createFormData(
            "file",
            "blob",
            fileBase64.toRequestBody("image/jpeg".toMediaType()))
}
