/*
 * Models the outcome of a local action as a closed set of types, each holding the request it
 * answers so a caller can match the result back to that request. Success subclasses narrow the
 * request to one specific ExpectedResponse subtype and add the data that action produces. Failure
 * subclasses accept any ExpectedResponse, so every request can end in any failure reason. Because
 * both hierarchies are sealed, a `when` over a response can be exhaustive, and adding a subclass
 * makes such `when` expressions without an else branch stop compiling until the new case is
 * handled.
 */
package com.lanmezo.digitalflow.repository

import android.net.Uri

sealed class LocalActionResponse {

    /**
     * Each subclass overrides this property, so a consumer can read the originating request from
     * any response without first checking whether it succeeded or failed.
     */
    abstract val request: LocalActionRequest.ExpectedResponse

    /**
     * Success subclasses are data classes, so two instances with equal fields compare equal and
     * print their fields through toString.
     */
    sealed class Success : LocalActionResponse() {

        data class MediaWriter(
            override val request: LocalActionRequest.ExpectedResponse.MediaWriter,
            val id: String,
        ) : Success()

        data class OcrCapture(
            override val request: LocalActionRequest.ExpectedResponse.OcrCapture,
            val text: String,
        ) : Success()

        data class GetMedia(
            override val request: LocalActionRequest.ExpectedResponse.GetMedia,
            val media64: String,
        ) : Success()

        data class MediaClean(
            override val request: LocalActionRequest.ExpectedResponse.MediaClean,
            val ids: List<String>,
        ) : Success()

        data class MediaDownload(
            override val request: LocalActionRequest.ExpectedResponse.MediaDownload,
            val id: String,
        ) : Success()

        /**
         * Carries both the Uri and the encoded content with its extension, so a consumer can use
         * either form. The two enums record whether the item is a photo or a video and whether it
         * came from the camera or the gallery.
         */
        data class MediaCapture(
            override val request: LocalActionRequest.ExpectedResponse.MediaCapture,
            val uri: Uri,
            val media64: String,
            val extension: String,
            val type: MediaType,
            val source: MediaSource,
        ) : Success() {

            enum class MediaType {
                Photo,
                Video
            }

            enum class MediaSource {
                Camera,
                Gallery
            }
        }

        data class CodeScanner(
            override val request: LocalActionRequest.ExpectedResponse.CodeScanner,
            val value: String,
        ) : Success()

        /**
         * Longitude is declared before latitude, so positional construction must pass them in that
         * order. Swapping them still compiles because both are Double.
         */
        data class GpsLocation(
            override val request: LocalActionRequest.ExpectedResponse.GpsLocation,
            val longitude: Double,
            val latitude: Double,
            val accuracy: Float,
        ) : Success()

        /**
         * alertId may be null while id is always present, so only id can be relied on to identify
         * the alert.
         */
        data class Alert(
            override val request: LocalActionRequest.ExpectedResponse.Alert,
            val alertId: String?,
            val id: String
        ) : Success()

        data class DismissAlert(
            override val request: LocalActionRequest.ExpectedResponse.DismissAlert,
            val ids: List<String>
        ) : Success()

        data class GetPushNotificationToken(
            override val request: LocalActionRequest.ExpectedResponse.GetPushNotificationToken,
            val token: String,
        ) : Success()

        /**
         * Neither URL-opening response carries data beyond its request. The request types are
         * nested under OpenUrl, so code can match on OpenUrl to cover both ways of opening a link.
         */
        data class OpenUrlInWebView(
            override val request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView
        ) : Success()

        data class OpenUrlInBrowser(
            override val request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser
        ) : Success()

        /**
         * Reports device and app identity strings along with capability flags. A consumer can
         * check a flag such as isOcrAvailable or isAiAvailable before issuing the matching
         * request.
         */
        data class SystemInfo(
            override val request: LocalActionRequest.ExpectedResponse.SystemInfo,
            val version: String,
            val platform: String,
            val device: String,
            val os: String,
            val software: String,
            val deviceModel: String,
            val deviceType: String,
            val platformVersion: String,
            val appVersion: String,
            val isBackCameraAvailable: Boolean,
            val isOcrAvailable: Boolean,
            val applicationIdentifier: String,
            val isCallAvailable: Boolean,
            val isPushNotificationAvailable: Boolean,
            val isAlertAvailable: Boolean,
            val isAiAvailable: Boolean
        ) : Success()

        data class GetAiModel(
            override val request: LocalActionRequest.ExpectedResponse.GetAiModel
        ) : Success()

        data class VisibilityChange(
            override val request: LocalActionRequest.ExpectedResponse.VisibilityChange,
            val visibility: String
        ) : Success()

        data class StartCall(
            override val request: LocalActionRequest.ExpectedResponse.StartCall
        ) : Success()

        data class DeviceStorageGet(
            override val request: LocalActionRequest.ExpectedResponse.DeviceStorageGet,
            val value: String
        ) : Success()

        data class DeviceStorageSet(
            override val request: LocalActionRequest.ExpectedResponse.DeviceStorageSet
        ) : Success()

        data class DeviceStorageHas(
            override val request: LocalActionRequest.ExpectedResponse.DeviceStorageHas,
            val has: Boolean
        ) : Success()

        data class DeviceStorageRemove(
            override val request: LocalActionRequest.ExpectedResponse.DeviceStorageRemove
        ) : Success()

        data class VideoClicked(
            override val request: LocalActionRequest.ExpectedResponse.VideoClicked
        ) : Success()

        data class VideoDisplayModeChanged(
            override val request: LocalActionRequest.ExpectedResponse.VideoDisplayModeChanged
        ) : Success()

        data class FlowReady(
            override val request: LocalActionRequest.ExpectedResponse.FlowReady,
            val payload: String
        ) : Success()

        data class GpsLocationStop(
            override val request: LocalActionRequest.ExpectedResponse.GpsLocationStop,
        ) : Success()

        /**
         * Takes the same FileUpload request type as FileUploadProgress, so an upload request can
         * be answered by either response type.
         */
        data class FileUploadSuccess(
            override val request: LocalActionRequest.ExpectedResponse.FileUpload
        ) : Success()

        /**
         * Sizes are Int and so limited to 2,147,483,647, the Int maximum. The completed share is
         * sentSize divided by totalSize; for example, 512 of 2048 gives 0.25.
         */
        data class FileUploadProgress(
            override val request: LocalActionRequest.ExpectedResponse.FileUpload,
            val totalSize: Int,
            val sentSize: Int
        ) : Success()
    }

    /**
     * Unlike Success, these are plain classes rather than data classes, so equality is by identity
     * and toString does not list the request.
     */
    sealed class Failure : LocalActionResponse() {

        /**
         * Each failure subclass holds only the request and no cause or message, so the class
         * itself is the only information about what went wrong.
         */
        class Internal(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class PermissionDenied(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class NetworkError(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class TokenExpired(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class UnknownKey(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class UnknownMediaId(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class DiskOutOfSpace(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class MalformedUrl(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class InvalidCallUrl(
            override val request: LocalActionRequest.ExpectedResponse
        ) : Failure()

        class UserCanceled(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()

        class UnsupportedClearUrl(
            override val request: LocalActionRequest.ExpectedResponse,
        ) : Failure()
    }
}
