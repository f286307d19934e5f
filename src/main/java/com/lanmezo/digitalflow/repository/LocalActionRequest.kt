/*
 * Models each local action that can be requested as a closed, sealed set of types. Close carries
 * no data. Every other action extends ExpectedResponse, so it holds a callback string next to its
 * own parameters. Because the classes are sealed, a Kotlin `when` over them can be exhaustive
 * without an else branch. Adding a subtype therefore makes every exhaustive `when` fail to compile
 * until it handles the new case. Nearly all subtypes are data classes, which compare by their
 * constructor properties; the two that hold a Regex replace equals and hashCode.
 */
package com.lanmezo.digitalflow.repository

import android.net.Uri
import java.io.File
import java.net.URL

sealed class LocalActionRequest {
    /**
     * A single shared instance with no properties, so every Close request is the same object and
     * compares equal to any other.
     */
    object Close : LocalActionRequest()
    sealed class ExpectedResponse : LocalActionRequest() {
        /**
         * Declared abstract, so code holding any ExpectedResponse can read the callback without
         * first finding out which subtype it is.
         */
        abstract val callback: String

        data class StartCall(
            override val callback: String,
            val uri: Uri,
        ) : ExpectedResponse()

        data class Alert(
            override val callback: String,
        ) : ExpectedResponse()
        
        data class DismissAlert(override val callback: String) : ExpectedResponse()

        data class DeviceStorageHas(
            override val callback: String,
            val key: String,
        ) : ExpectedResponse()

        data class DeviceStorageGet(
            override val callback: String,
            val key: String,
        ) : ExpectedResponse()

        data class DeviceStorageSet(
            override val callback: String,
            val key: String,
            val value: String,
        ) : ExpectedResponse()

        data class DeviceStorageRemove(
            override val callback: String,
            val key: Regex,
        ) : ExpectedResponse() {
            // Regex has no value equality, so the pattern text is compared instead.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Exact class matching means a request of any other subtype is unequal even when
                // its callback matches.
                if (other?.javaClass != javaClass) return false
                other as DeviceStorageRemove

                if (callback != other.callback) return false
                // Regex.toString returns only the pattern, so two keys that differ only in their
                // options, such as IGNORE_CASE, still compare equal.
                if (key.toString() != other.key.toString()) return false

                return true
            }

            /**
             * Built from the same two strings that equals compares, so equal instances always give
             * equal hashes; for example, two removals built from Regex("a.*") with one callback
             * land in the same hash bucket.
             */
            override fun hashCode(): Int = callback.hashCode() * 31 + key.toString().hashCode()
        }

        data class GetPushNotificationToken(override val callback: String) : ExpectedResponse()

        data class GpsLocationStop(override val callback: String) : ExpectedResponse()

        /**
         * Both variants share isFine, so code can read it from any GpsLocation before checking
         * whether the request is Once or Continuous.
         */
        sealed class GpsLocation : ExpectedResponse() {
            abstract val isFine: Boolean

            data class Once( override val callback: String ,override val isFine: Boolean) : GpsLocation()
            /**
             * The threshold is nullable, so a Continuous request can be made without one.
             */
            data class Continuous(override val callback: String, override val isFine: Boolean, val threshold: Int?) : GpsLocation()
        }

        data class MediaClean(
            override val callback: String,
            val all: Boolean,
            val ids: List<Uri>?,
        ) : ExpectedResponse()

        sealed class OpenUrl : ExpectedResponse() {
            data class OpenUrlInSelf(
                override val callback: String,
                val url: URL,
            ) : OpenUrl()

            data class OpenUrlInBrowser(
                override val callback: String,
                val url: URL,
            ) : OpenUrl()

            data class OpenUrlInWebView(
                override val callback: String,
                val url: URL,
            ) : OpenUrl()
        }

        data class VideoPreview(
            override val callback: String,
            val path: String,
        ) : ExpectedResponse()

        data class MediaWriter(
            override val callback: String,
            val type: Type,
            val extension: String,
            val data: String
        ) : ExpectedResponse() {
            /**
             * A sealed type with two singleton objects, so a `when` over the payload encoding
             * covers both cases without an else branch.
             */
            sealed class Type {
                object Plain : Type()
                object Base64 : Type()
            }
        }

        data class MediaDownload(
            override val callback: String,
            val url: String,
            val requestHeader: Map<String, String>?,
            val fileExtension: String,
        ) : ExpectedResponse()

        /**
         * Every media kind exposes uri through this abstract property, so a handler can read it
         * before branching on Photo, Video or Raw.
         */
        sealed class GetMedia : ExpectedResponse() {
            abstract val uri: Uri

            data class Photo(override val callback: String, override val uri: Uri) : GetMedia()
            data class Video(override val callback: String, override val uri: Uri) : GetMedia()
            data class Raw(override val callback: String, override val uri: Uri) : GetMedia()
        }

        data class FlowError(override val callback: String) : ExpectedResponse()

        /**
         * Only the visibility callback is required; the video click and display mode callbacks may
         * be null.
         */
        data class FlowReady(
            override val callback: String,
            val visibilityCallBack: String,
            val videoClickedCallback: String?,
            val videoDisplayModeChanged: String?,
        ) : ExpectedResponse()

        data class SystemInfo(override val callback: String) : ExpectedResponse()

        data class Meeting(override val callback: String) : ExpectedResponse()
        data class VideoClicked(override val callback: String) : ExpectedResponse()
        data class VideoDisplayModeChanged(override val callback: String) : ExpectedResponse()

        data class GetAiModel(
            override val callback: String,
            val url: String,
            val aiModelId: String,
            val aiModelTtl: String,
            val aiProjectId: String,
        ) : ExpectedResponse()

        data class CodeScanner(
            override val callback: String,
            val pattern: Regex,
        ) : ExpectedResponse() {
            // Regex has no value equality, so the pattern text is compared instead.
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other?.javaClass != javaClass) return false
                other as CodeScanner

                if (callback != other.callback) return false
                // As with DeviceStorageRemove, only the pattern text is compared, so regex options
                // play no part in equality.
                if (pattern.toString() != other.pattern.toString()) return false

                return true
            }

            override fun hashCode(): Int = callback.hashCode() * 31 + pattern.toString().hashCode()
        }

        data class OcrCapture(override val callback: String, val ratio: Float) : ExpectedResponse()

        data class VisibilityChange(override val callback: String) : ExpectedResponse()

        /**
         * Each size, weight and duration limit is a nullable Int, so any of them may be left unset
         * while the Boolean flags are always given.
         */
        data class MediaCapture(
            override val callback: String,
            val isCameraAllowed: Boolean,
            val isGalleryVideoAllowed: Boolean,
            val isGalleryImageAllowed: Boolean,
            val isPhotoAllowed: Boolean,
            val photoMaxSize: Int?,
            val photoTargetWeight: Int?,
            val isVideoAllowed: Boolean,
            val videoMaxSize: Int?,
            val maxDuration: Int?,
        ) : ExpectedResponse()

        /**
         * The file is held as a File, while uri and apiUrl stay plain strings; metadata is the
         * only optional property.
         */
        data class FileUpload(
            override val callback: String,
            val uri: String,
            val file: File,
            val targetFilename: String,
            val apiUrl: String,
            val jwt: String,
            val metadata: String?,
        ) : ExpectedResponse()
    }
}
