/*
 * Gson model of a failed local action reported back to JavaScript, wrapping one failure object
 * under "failure". That object is either a file-upload failure, which also names the upload by its
 * uri under "id", or a generic failure carrying only a code. Codes are written as the upper-snake
 * strings in their SerializedName annotations rather than the Kotlin enum names.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.failure

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class FailureResultEntity(
    @SerializedName("failure") val failure: Failure
) : ResultEntity {
    sealed interface Failure {
        /**
         * Gson writes each constant by its SerializedName value, so renaming a Kotlin constant
         * leaves the wire string unchanged, while editing an annotation changes what JavaScript
         * receives.
         */
        enum class Code {
            @SerializedName("USER_CANCELED")
            UserCanceled,

            @SerializedName("PERMISSION_DENIED")
            PermissionDenied,

            @SerializedName("INTERNAL")
            Internal,

            @SerializedName("DISK_OUT_OF_SPACE")
            DiskOutOfSpace,

            @SerializedName("TOKEN_EXPIRED")
            TokenExpired,

            @SerializedName("NETWORK_ERROR")
            NetworkError,

            @SerializedName("UNKNOWN_KEY")
            UnknownKey,

            @SerializedName("UNKNOWN_MEDIA_ID")
            UnknownMediaId,

            @SerializedName("UNSUPPORTED_CLEAR_URL")
            UnsupportedClearUrl,

            @SerializedName("MALFORMED_URL")
            MalformedUrl,

            @SerializedName("INVALID_CALL_URL")
            InvalidCallUrl,
        }
    }

    /**
     * Use this data class when the failed request was a file upload.
     */
    data class FileUploadFailure(
        @SerializedName("id") val uri: String,
        @SerializedName("code") val code: Failure.Code
    ) : Failure

    /**
     * Use this data class for all failed requests other than file uploads.
     * (See the FileUploadFailure data class)
     */
    data class GenericFailure(
        @SerializedName("code") val code: Failure.Code
    ) : Failure
}
