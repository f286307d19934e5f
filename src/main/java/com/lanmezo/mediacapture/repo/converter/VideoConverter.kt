/*
 * Converter contract: re-encode a source video to a format chosen from maxSize, writing into the
 * directory path targetString.
 */
package com.lanmezo.mediacapture.repo.converter

import com.lanmezo.mediacapture.repo.MediaCaptureError
import com.lanmezo.mediacapture.repo.entities.MediaRepo
import com.lanmezo.pratik.Result

interface VideoConverter {
    suspend fun process(
        source: MediaRepo,
        maxSize: Int,
        targetString: String
    ): Result<MediaRepo, MediaCaptureError>
}
