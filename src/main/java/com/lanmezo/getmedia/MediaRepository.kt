/*
 * Declares reading of media Uris: pixel sizes, thumbnails at a requested size, decoded bitmaps and
 * raw bytes wrapped in a Result with Failure. Nullable returns let implementations report that
 * nothing could be produced.
 */
package com.lanmezo.getmedia

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.lanmezo.getmedia.model.Failure
import com.lanmezo.pratik.Result
import java.io.FileNotFoundException

interface MediaRepository {
    fun getPhotoSize(media: Uri): Size

    suspend fun getPhotoThumbnailBitmap(media: Uri, size: Size): Bitmap?

    suspend fun getVideoThumbnailBitmap(media: Uri, size: Size? = null): Bitmap?

    fun getVideoSize(media: Uri): Size

    @Throws(FileNotFoundException::class)
    suspend fun getRawFile(media: Uri): Result<ByteArray, Failure>?

    suspend fun getBitmap(photo: Uri): Bitmap?
}
