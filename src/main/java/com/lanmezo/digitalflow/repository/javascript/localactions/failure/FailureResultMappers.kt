/*
 * Turns a failed local action into the failure entity sent back to JavaScript.
 * toFailureResultEntity first maps the failure subtype to a wire code through code(), then checks
 * which request the failure belongs to. A file upload yields a FileUploadFailure that also carries
 * the upload uri, and any other request yields a GenericFailure.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.failure

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

internal fun LocalActionResponse.Failure.toFailureResultEntity(): FailureResultEntity {
    val code = code()
    // The request is bound to a local val so the is-check smart-casts it and request.uri can be
    // read in the upload branch.
    return when (val request = request) {
        is LocalActionRequest.ExpectedResponse.FileUpload -> {
            FailureResultEntity(
                failure = FailureResultEntity.FileUploadFailure(
                    uri = request.uri,
                    code = code
                )
            )
        }
        else -> {
            FailureResultEntity(
                failure = FailureResultEntity.GenericFailure(
                    code = code
                )
            )
        }
    }
}

/**
 * This when is an expression with no else branch, so adding a Failure subtype stops compilation
 * here until it is given a code.
 */
private fun LocalActionResponse.Failure.code() =
    when (this) {
        is LocalActionResponse.Failure.DiskOutOfSpace -> FailureResultEntity.Failure.Code.DiskOutOfSpace
        is LocalActionResponse.Failure.Internal -> FailureResultEntity.Failure.Code.Internal
        is LocalActionResponse.Failure.InvalidCallUrl -> FailureResultEntity.Failure.Code.InvalidCallUrl
        is LocalActionResponse.Failure.MalformedUrl -> FailureResultEntity.Failure.Code.MalformedUrl
        is LocalActionResponse.Failure.NetworkError -> FailureResultEntity.Failure.Code.NetworkError
        is LocalActionResponse.Failure.PermissionDenied -> FailureResultEntity.Failure.Code.PermissionDenied
        is LocalActionResponse.Failure.TokenExpired -> FailureResultEntity.Failure.Code.TokenExpired
        is LocalActionResponse.Failure.UnknownKey -> FailureResultEntity.Failure.Code.UnknownKey
        is LocalActionResponse.Failure.UnknownMediaId -> FailureResultEntity.Failure.Code.UnknownMediaId
        is LocalActionResponse.Failure.UnsupportedClearUrl -> FailureResultEntity.Failure.Code.UnsupportedClearUrl
        is LocalActionResponse.Failure.UserCanceled -> FailureResultEntity.Failure.Code.UserCanceled
    }
