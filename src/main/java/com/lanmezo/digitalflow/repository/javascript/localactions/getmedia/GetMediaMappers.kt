/*
 * Converts between JavaScript-bridge media entities and repository local-action types. A GetMedia
 * request entity becomes a Result that is either a typed expected response holding the callback
 * and a Uri, or an UnknownMediaId failure. A successful GetMedia response is wrapped as a
 * serializable result entity.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getmedia

import android.net.Uri
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.Result

/**
 * Wraps the response's media64 string unchanged in the nested Success, so it serializes under
 * "success" and then "media".
 */
internal fun LocalActionResponse.Success.GetMedia.toGetMediaResultEntity()
        = GetMediaResultEntity(GetMediaResultEntity.Success(this.media64))

internal fun GetMediaRequestEntity.toLocalActionRequestGetMedia(): Result<LocalActionRequest.ExpectedResponse.GetMedia, LocalActionResponse.Failure> =
    when {
        // Both fields must be present; a request with a mediaId but no mediaType, or the reverse,
        // falls through to the failure branch.
        parameters.mediaId != null && parameters.mediaType != null -> {
            Result.Success(
                when (parameters.mediaType) {
                    GetMediaRequestEntity.Parameters.Types.Photo -> {
                        LocalActionRequest.ExpectedResponse.GetMedia.Photo(this.callback, Uri.parse(parameters.mediaId))
                    }
                    GetMediaRequestEntity.Parameters.Types.Video -> {
                        LocalActionRequest.ExpectedResponse.GetMedia.Video(this.callback, Uri.parse(parameters.mediaId))
                    }
                    GetMediaRequestEntity.Parameters.Types.Raw -> {
                        LocalActionRequest.ExpectedResponse.GetMedia.Raw(this.callback, Uri.parse(parameters.mediaId))
                    }
                }
            )
        }
        else -> {
            // Return UnknownMediaId with a placeholder expected request
            // that carries only the callback and an empty uri
            Result.Error(
                LocalActionResponse.Failure.UnknownMediaId(
                    LocalActionRequest.ExpectedResponse.GetMedia.Photo(this.callback, Uri.parse(""))
                )
            )
        }
    }
