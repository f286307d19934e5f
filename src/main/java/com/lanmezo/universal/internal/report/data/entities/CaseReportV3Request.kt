/*
 * Builds the request body that reports a batch of case-report events, shaped as a JSON:API style
 * resource object that Gson turns into JSON. A caller wraps one Data in CaseReportV3Request. Data
 * carries a fixed resource type, an Attributes holding the event list and a send time, and an
 * optional link to the parent case report by id. Each event is an Item subclass, and its fields
 * beyond name, userRole and performedAt depend on the subclass chosen. The sealed classes at the
 * bottom hold the event-name strings for Item.name, and several event classes nest their own
 * sealed classes holding the strings for their reason fields.
 */
package com.lanmezo.universal.internal.report.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Top-level wrapper whose serialized form is {"data": {...}}, so the whole payload sits under one
 * "data" key.
 */
data class CaseReportV3Request(
    @SerializedName("data") val data: Data
) {
    /**
     * The type default means callers normally leave it out, and a built Data then writes
     * "type":"caseReportEventsArrays" beside attributes and relationships. Relationships is
     * nullable, and with Gson's default settings a null field is left out of the JSON rather than
     * written as null, unless the Gson instance enables serializeNulls.
     */
    data class Data(
        @SerializedName("type") val type: String = "caseReportEventsArrays",
        @SerializedName("attributes") val attributes: Attributes,
        @SerializedName("relationships") val relationships: Relationships?
    ) {
        /**
         * sentAt and every performedAt are plain Strings, so no date format is checked here and
         * the caller's text goes out unchanged. Items keep the order of the given List, because
         * Gson writes arrays in iteration order.
         */
        data class Attributes(
            @SerializedName("items") val items: List<Item>,
            @SerializedName("sentAt") val sentAt: String
        ) {
            abstract class Item(
                @SerializedName("name") open val name: String,
                @SerializedName("userRole") open val userRole: String,
                @SerializedName("performedAt") open val performedAt: String,
            )

            /**
             * Used for events with no extra data, such as a name taken from ScreencastConstants or
             * TorchConstants, so it carries only the three shared fields.
             */
            data class BaseItem(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
            ) : Item(name, userRole, performedAt)

            /**
             * failureEndReason is typed String, so the nested CallFailedReason does not restrict
             * it. Callers supply a value such as CallFailedReason.DeadParty.value, which gives
             * "failureEndReason":"deadParty".
             */
            data class CallFailed(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val failureEndReason: String
            ) : Item(name, userRole, performedAt) {
                /**
                 * Each object is a singleton holding one wire string, and because the class is
                 * sealed, a when over it can be exhaustive without an else branch.
                 */
                sealed class CallFailedReason(val value: String) {
                    object DeadParty : CallFailedReason("deadParty")
                    object Unexpected : CallFailedReason("unexpected")
                }
            }

            /**
             * Example: name = CallConstants.CallEnded.value with callEndReason =
             * CallEndReason.LocalHangup.value serializes to "name":"callEnded" and
             * "callEndReason":"localHangup".
             */
            data class CallEnded(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val callEndReason: String,
            ) : Item(name, userRole, performedAt) {
                /**
                 * Follows the same pattern as CallFailedReason: these three values are the
                 * call-end reasons defined here, though the String field itself accepts any text.
                 */
                sealed class CallEndReason(val value: String) {
                    object LocalHangup : CallEndReason("localHangup")
                    object RemoteHangup : CallEndReason("remoteHangup")
                    object NetworkError : CallEndReason("networkError")
                }
            }

            /**
             * userUid and analytics are nullable and userSid is not, so a connection event always
             * carries a session id string, and the nullable fields follow the Gson null handling
             * described on Data.
             */
            data class UserConnected(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val userUid: String?,
                val userSid: String,
                val analytics: Boolean?
            ) : Item(name, userRole, performedAt)

            /**
             * callId is an Int, so it is written as a JSON number rather than a quoted string.
             */
            data class UserJoined(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val callId: Int
            ) : Item(name, userRole, performedAt)

            /**
             * The reason field reuses the key callEndReason even though its values come from
             * UserLeftReason, so user-left reasons appear in the JSON under the same key as
             * call-end reasons.
             */
            data class UserLeft(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val callEndReason: String
            ) : Item(name, userRole, performedAt) {
                /**
                 * Both strings here also appear in CallEndReason ("remoteHangup" and
                 * "localHangup"), so the JSON alone does not show which sealed class produced a
                 * value.
                 */
                sealed class UserLeftReason(val value: String) {
                    object RemoteHangup : UserLeftReason("remoteHangup")
                    object LocalHangup : UserLeftReason("localHangup")
                }
            }

            /**
             * consentId is an Int here, so it is written as a JSON number.
             */
            data class ConsentAccepted(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val consentId: Int
            ) : Item(name, userRole, performedAt)

            /**
             * consentId is a String here, so it is written as a quoted JSON string.
             */
            data class ConsentDeclined(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val consentId: String
            ) : Item(name, userRole, performedAt)

            /**
             * A received message always carries an id, while ChatMessageSent below allows a null
             * id; content is required in both.
             */
            data class ChatMessageReceived(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val chatMessageId: String,
                val chatMessageContent: String
            ) : Item(name, userRole, performedAt)

            data class ChatMessageSent(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val chatMessageId: String?,
                val chatMessageContent: String
            ) : Item(name, userRole, performedAt)

            data class DisplayNameSet(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                @SerializedName("displayName") val displayName: String
            ) : Item(name, userRole, performedAt)

            /**
             * Coordinates, accuracy and altitude are nullable Doubles, so a partial fix can be
             * reported. gpsAltitudeAccuracy is a String, and gpsPerformedAt is kept separate from
             * performedAt, so the fix time and the event time can differ.
             */
            data class GpsReceived(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val gpsLatitude: Double?,
                val gpsLongitude: Double?,
                val gpsAccuracy: Double?,
                val gpsAltitude: Double?,
                val gpsAltitudeAccuracy: String?,
                val gpsPerformedAt: String,
            ) : Item(name, userRole, performedAt)

            /**
             * Carries only a session id, unlike UserConnected, which can also carry a uid and an
             * analytics flag.
             */
            data class HostConnected(
                override val name: String,
                override val userRole: String,
                override val performedAt: String,
                val userSid: String
            ) : Item(name, userRole, performedAt)
        }

        /**
         * Links the event batch to its parent report and serializes as
         * {"caseReport":{"data":{"type":"caseReports","id":...}}}.
         */
        data class Relationships(
            @SerializedName("caseReport") val caseReport: CaseReport
        ) {
            data class CaseReport(
                @SerializedName("data") val data: CaseReportData
            ) {
                /**
                 * id is the only value a caller must pass, because type defaults to "caseReports".
                 */
                data class CaseReportData(
                    @SerializedName("type") val type: String = "caseReports",
                    @SerializedName("id") val id: String
                )
            }
        }
    }

    /**
     * These are event names for Item.name, one sealed class per feature. Each object is a
     * singleton that holds only its wire string, and senders pass ".value".
     */
    sealed class ScreencastConstants(val value: String) {
        object RemoteScreencastStartRequested : ScreencastConstants("remoteScreencastStartRequested")
        object RemoteScreencastStopRequested : ScreencastConstants("remoteScreencastStopRequested")
        object ScreencastStarted : ScreencastConstants("screencastStarted")
        object ScreencastStopped : ScreencastConstants("screencastStopped")
        object ScreencastStartRequested : ScreencastConstants("screencastStartRequested")
        object ScreencastStopRequested : ScreencastConstants("screencastStopRequested")
    }

    sealed class DisplayNameConstants(val value: String) {
        object DisplayNameSet : DisplayNameConstants("displayNameSet")
        object DisplayNameSkipped : DisplayNameConstants("displayNameSkipped")
    }

    /**
     * CallEnded and CallFailed here are event names that share their simple names with the
     * CallEnded and CallFailed item classes, but they are separate types, so qualify them when
     * both are in scope.
     */
    sealed class CallConstants(val value: String) {
        object Hangup : CallConstants("hangup")
        object CallEnded : CallConstants("callEnded")
        object CallRequestAccepted : CallConstants("callRequestAccepted")
        object CallRequestDeclined : CallConstants("callRequestDeclined")
        object CallFailed : CallConstants("callFailed")
    }

    sealed class RecordingConstants(val value: String) {
        object RecordingStarted : RecordingConstants("recordingStarted")
        object RecordingEnded : RecordingConstants("recordingEnded")
        object RecordingResumed : RecordingConstants("recordingResumed")
        object RecordingPaused : RecordingConstants("recordingPaused")
    }

    sealed class MicroConstants(val value: String) {
        object MicroStartRequested : MicroConstants("microStartRequested")
        object MicroStopRequested : MicroConstants("microStopRequested")
        object MicroStarted : MicroConstants("microStarted")
        object MicroStopped : MicroConstants("microStopped")
        object RemoteMicroStartRequested : MicroConstants("remoteMicroStartRequested")
        object RemoteMicroStopRequested : MicroConstants("remoteMicroStopRequested")
    }

    /**
     * GpsReceived.value pairs with the GpsReceived item class, which carries the coordinates,
     * while the requested, accepted and declined names carry no extra fields and fit BaseItem.
     */
    sealed class GpsConstants(val value: String) {
        object GpsRequested : GpsConstants("gpsRequested")
        object GpsReceived : GpsConstants("gpsReceived")
        object GpsAccepted : GpsConstants("gpsAccepted")
        object GpsDeclined : GpsConstants("gpsDeclined")
    }

    /**
     * Remote-prefixed names and plain requested names are distinct strings, so a local request and
     * a request from the other party are reported as separate events.
     */
    sealed class CameraConstants(val value: String) {
        object CameraStartRequested : CameraConstants("cameraStartRequested")
        object CameraStarted : CameraConstants("cameraStarted")
        object CameraStopRequested : CameraConstants("cameraStopRequested")
        object CameraStopped : CameraConstants("cameraStopped")
        object CameraRearRequested : CameraConstants("cameraRearRequested")
        object CameraSetToRear : CameraConstants("cameraSetToRear")
        object CameraFrontRequested : CameraConstants("cameraFrontRequested")
        object CameraSetToFront : CameraConstants("cameraSetToFront")
        object RemoteCameraStartRequested : CameraConstants("remoteCameraStartRequested")
        object RemoteCameraStopRequested : CameraConstants("remoteCameraStopRequested")
        object RemoteCameraRearRequested : CameraConstants("remoteCameraRearRequested")
        object RemoteCameraFrontRequested : CameraConstants("remoteCameraFrontRequested")
        object CameraPauseRequested : CameraConstants("cameraPauseRequested")
        object CameraPaused : CameraConstants("cameraPaused")
        object RemoteCameraPauseRequested : CameraConstants("remoteCameraPauseRequested")
        object CameraResumeRequested : CameraConstants("cameraResumeRequested")
        object CameraResumed : CameraConstants("cameraResumed")
        object RemoteCameraResumeRequested : CameraConstants("remoteCameraResumeRequested")
    }

    sealed class AnnotationsConstants(val value: String) {
        object AnnotationsChanged : AnnotationsConstants("annotationsChanged")
        object AnnotationsErased : AnnotationsConstants("annotationsErased")
    }

    /**
     * This group has only one object but still gives the same .value access as the other constant
     * groups.
     */
    sealed class VideoSaveConstants(val value: String) {
        object VideoSaveRequested : VideoSaveConstants("videoSaveRequested")
    }

    sealed class ShareConstants(val value: String) {
        object ShareSaved : ShareConstants("shareSaved")
        object ShareStarted : ShareConstants("shareStarted")
        object ShareStopped : ShareConstants("shareStopped")
        object ShareStartRequested : ShareConstants("shareStartRequested")
        object ShareStopRequested : ShareConstants("shareStopRequested")
        object RemotePickerRequested : ShareConstants("remotePickerRequested")
        object RemoteGalleryStartRequested : ShareConstants("remoteGalleryStartRequested")
    }

    sealed class TorchConstants(val value: String) {
        object RemoteTorchStartRequested : TorchConstants("remoteTorchStartRequested")
        object RemoteTorchStopRequested : TorchConstants("remoteTorchStopRequested")
        object TorchStarted : TorchConstants("torchStarted")
        object TorchStopped : TorchConstants("torchStopped")
        object TorchStartRequested : TorchConstants("torchStartRequested")
        object TorchStopRequested : TorchConstants("torchStopRequested")
    }

    sealed class SnapshotConstants(val value: String) {
        object SnapshotStarted : SnapshotConstants("snapshotStarted")
        object RemoteSnapshotRequested : SnapshotConstants("remoteSnapshotRequested")
    }

    /**
     * Each name here pairs with the item class of the same name: UserConnected, UserJoined and
     * UserLeft.
     */
    sealed class UserConstants(val value: String) {
        object UserConnected : UserConstants("userConnected")
        object UserJoined : UserConstants("userJoined")
        object UserLeft : UserConstants("userLeft")
    }

    sealed class ConsentModeConstants(val value: String) {
        object ConsentAccepted : ConsentModeConstants("consentAccepted")
        object ConsentDeclined : ConsentModeConstants("consentDeclined")
    }

    /**
     * These names pair with the ChatMessageReceived and ChatMessageSent item classes, which add a
     * message id and its content.
     */
    sealed class ChatConstants(val value: String) {
        object ChatMessageReceived : ChatConstants("chatMessageReceived")
        object ChatMessageSent : ChatConstants("chatMessageSent")
    }

    /**
     * This class name lacks the Constants suffix that the other groups use, but its objects are
     * used the same way, through .value.
     */
    sealed class LiveTranslation(val value: String) {
        object LiveTranslationSessionStarted : LiveTranslation("liveTranslationSessionStarted")
        object LiveTranslationSessionStopped : LiveTranslation("liveTranslationSessionStopped")
        object LiveTranslationSessionError : LiveTranslation("liveTranslationSessionError")
    }
}
