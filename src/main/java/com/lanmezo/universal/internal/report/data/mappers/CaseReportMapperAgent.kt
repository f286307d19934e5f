/*
 * Builds single-event case report requests that are attributed to the host role, with one public
 * builder for each event kind. Each builder fills in an item and passes it to the private
 * createAgentRequest, which wraps the item with a sending timestamp and the target case report id.
 * Events with no extra data use a BaseItem. Call endings, chat messages, GPS fixes, user
 * connections and user joins use their own item types so they can carry extra fields. No state is
 * kept between calls, so builders can run in any order and each returns a new request. The item's
 * performedAt and the request's sentAt come from two separate getCurrentDateTime calls, both read
 * while the builder runs.
 */
package com.lanmezo.universal.internal.report.data.mappers

import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request
import com.lanmezo.universal.util.getCurrentDateTime

/**
 * This file contains all case report creation requests for Host (agent)
 *
 */

const val USER_ROLE = "host"

/**
 * Puts exactly one item into the items list, stamps sentAt and links the request to its case
 * report through relationships.caseReport.data.id. Kotlin evaluates the item argument before this
 * body runs, so the item's performedAt is read before sentAt. caseReportId is passed through
 * unchecked, so any string the caller gives ends up as the related id. Because this function is
 * private, a new event kind needs a new public builder in this file.
 */
private fun createAgentRequest(
    caseReportId: String,
    item: CaseReportV3Request.Data.Attributes.Item
): CaseReportV3Request = CaseReportV3Request(
    data = CaseReportV3Request.Data(
        attributes = CaseReportV3Request.Data.Attributes(
            items = listOf(item),
            sentAt = getCurrentDateTime()
        ),
        relationships = CaseReportV3Request.Data.Relationships(
            caseReport = CaseReportV3Request.Data.Relationships.CaseReport(
                data = CaseReportV3Request.Data.Relationships.CaseReport.CaseReportData(
                    id = caseReportId
                )
            )
        )
    )
)

/**
 * The simplest shape of builder: a BaseItem holding only the AnnotationsChanged name, the fixed
 * "host" role from USER_ROLE and the build-time timestamp.
 */
fun createAnnotationsChangedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.AnnotationsConstants.AnnotationsChanged.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Same shape as createAnnotationsChangedAsHost; the two requests differ only in the item name and
 * their timestamps.
 */
fun createAnnotationsErasedAsHost(caseReportId: String): CaseReportV3Request =
        createAgentRequest(
                caseReportId = caseReportId,
                item = CaseReportV3Request.Data.Attributes.BaseItem(
                        name = CaseReportV3Request.AnnotationsConstants.AnnotationsErased.value,
                        userRole = USER_ROLE,
                        performedAt = getCurrentDateTime()
                )
        )

/**
 * Uses the CallEnded item type rather than BaseItem so a reason can travel with the event. The
 * enum's value property is stored, not the enum itself, so the request carries whatever value that
 * enum entry defines.
 */
fun createCallEndedAsHost(
    caseReportId: String,
    callEndReason: CaseReportV3Request.Data.Attributes.CallEnded.CallEndReason
): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.CallEnded(
        name = CaseReportV3Request.CallConstants.CallEnded.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime(),
        callEndReason = callEndReason.value
    )
)

/**
 * Hangup has its own CallConstants name, separate from CallEnded, and carries no reason field.
 */
fun createCallHangupAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CallConstants.Hangup.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Records the host accepting a call request. No call id is attached, unlike the UserJoined item
 * built by createUserJoinedAsHost.
 */
fun createCallRequestAcceptedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CallConstants.CallRequestAccepted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Declined counterpart of createCallRequestAcceptedAsHost. Only the item name differs.
 */
fun createCallRequestDeclinedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CallConstants.CallRequestDeclined.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Records that the front camera was requested. The completed switch is a separate event, built by
 * createCameraSetToFrontAsHost.
 */
fun createCameraFrontRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraFrontRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Request half of the pause pair. createCameraPausedAsHost builds the event for the pause taking
 * effect.
 */
fun createCameraPauseRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraPauseRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Both pause events share the item type and role, so only the name tells them apart in the
 * request.
 */
fun createCameraPausedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraPaused.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Rear camera request. Its completion is built by createCameraSetToRearAsHost.
 */
fun createCameraRearRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraRearRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Local resume request. It differs from createRemoteCameraResumeRequestedAsHost only by using the
 * CameraResumeRequested name instead of the remote one.
 */
fun createCameraResumeRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraResumeRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Completion event that follows a resume request. It has no link to the request event beyond the
 * shared case report id.
 */
fun createCameraResumedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraResumed.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Completed switch to the front camera, stamped when this builder runs rather than when the front
 * camera was requested.
 */
fun createCameraSetToFrontAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraSetToFront.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Completed switch to the rear camera. It matches createCameraRearRequestedAsHost.
 */
fun createCameraSetToRearAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraSetToRear.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Request to start the camera. Starting and stopping each have a request event and a completion
 * event.
 */
fun createCameraStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Camera started. Nothing here checks that a start request was built first, so callers decide the
 * order of events.
 */
fun createCameraStartedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraStarted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Request to stop the camera. It pairs with createCameraStoppedAsHost.
 */
fun createCameraStopRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Camera stopped. The item carries only the name, role and time.
 */
fun createCameraStoppedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.CameraStopped.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * ChatMessageReceived carries the message id and content exactly as given. No trimming or length
 * check is done, so long or blank content is stored as it is.
 */
fun createChatMessageReceivedAsHost(
    caseReportId: String,
    chatMessageId: String,
    chatMessageContent: String
): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.ChatMessageReceived(
        name = CaseReportV3Request.ChatConstants.ChatMessageReceived.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime(),
        chatMessageId = chatMessageId,
        chatMessageContent = chatMessageContent
    )
)

/**
 * Passes each GPS field through unchanged. Nullable latitude, longitude, accuracy and altitude
 * stay null in the item when absent. gpsAltitudeAccuracy is taken as a String while the other
 * measurements are Double. gpsPerformedAt comes from the caller and is kept apart from
 * performedAt, which is the build time. For example, a fix taken some seconds earlier keeps its
 * own time in gpsPerformedAt, while performedAt shows when the report item was built.
 */
fun createGeoLocationReceivedAsHost(
    caseReportId: String,
    gpsLatitude: Double?,
    gpsLongitude: Double?,
    gpsAccuracy: Double?,
    gpsAltitude: Double?,
    gpsAltitudeAccuracy: String?,
    gpsPerformedAt: String
): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.GpsReceived(
        name = CaseReportV3Request.GpsConstants.GpsReceived.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime(),
        gpsLatitude = gpsLatitude,
        gpsLongitude = gpsLongitude,
        gpsAccuracy = gpsAccuracy,
        gpsAltitude = gpsAltitude,
        gpsAltitudeAccuracy = gpsAltitudeAccuracy,
        gpsPerformedAt = gpsPerformedAt
    )
)

/**
 * Records that a location was requested. The resulting fix is reported through
 * createGeoLocationReceivedAsHost.
 */
fun createGpsRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.GpsConstants.GpsRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Builds a UserConnected item with the given userSid. userUid and analytics are literal nulls
 * here, so this builder can never fill them.
 */
fun createItemUserConnectedAsHost(caseReportId: String, userSid: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.UserConnected(
        name = CaseReportV3Request.UserConstants.UserConnected.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime(),
        userUid = null,
        userSid = userSid,
        analytics = null
    )
)

/**
 * Live translation events use the LiveTranslation constant group rather than a group named with a
 * Constants suffix.
 */
fun createLiveTranslationStartedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.LiveTranslation.LiveTranslationSessionStarted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Stop counterpart of createLiveTranslationStartedAsHost, with the same item shape.
 */
fun createLiveTranslationStoppedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.LiveTranslation.LiveTranslationSessionStopped.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Microphone started. This is the completion event that matches the start request.
 */
fun createMicroStartedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.MicroConstants.MicroStarted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The item name comes from MicroConstants.MicroStartRequested, so this is the request event for
 * starting the microphone.
 */
fun createMicroStartedRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.MicroConstants.MicroStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Microphone stopped. This is the completion event that matches the stop request.
 */
fun createMicroStoppedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.MicroConstants.MicroStopped.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The item name comes from MicroConstants.MicroStopRequested, so this is the request event for
 * stopping the microphone.
 */
fun createMicroStoppedRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.MicroConstants.MicroStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The item name used here is RecordingConstants.RecordingEnded.
 */
fun createRecordingEndAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.RecordingConstants.RecordingEnded.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Recording paused. It is stamped at build time like every other event here.
 */
fun createRecordingPausedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.RecordingConstants.RecordingPaused.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Recording resumed. It is the counterpart of createRecordingPausedAsHost.
 */
fun createRecordingResumedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.RecordingConstants.RecordingResumed.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The item name used here is RecordingConstants.RecordingStarted.
 */
fun createRecordingStartAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.RecordingConstants.RecordingStarted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * One of the two builders that take the role from the caller instead of USER_ROLE. The role is
 * passed through Kotlin's locale-independent lowercase(), so "HOST" or "Host" is sent as "host"
 * and matches the form of the constant.
 */
fun createRemoteCameraFrontRequestedAsHost(caseReportId: String, userRole: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.RemoteCameraFrontRequested.value,
        userRole = userRole.lowercase(),
        performedAt = getCurrentDateTime()
    )
)

/**
 * This remote camera request keeps the fixed host role, unlike the front and rear remote requests,
 * which take a role argument.
 */
fun createRemoteCameraPauseRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.RemoteCameraPauseRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Handles the role the same way as createRemoteCameraFrontRequestedAsHost: a caller passing "Host"
 * produces "host".
 */
fun createRemoteCameraRearRequestedAsHost(caseReportId: String, userRole: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.RemoteCameraRearRequested.value,
        userRole = userRole.lowercase(),
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote resume request. It uses the fixed host role and a BaseItem.
 */
fun createRemoteCameraResumeRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.RemoteCameraResumeRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote camera start request. No completion event is built for it in this file.
 */
fun createRemoteCameraStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.RemoteCameraStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote camera stop request. Its shape matches the remote start request.
 */
fun createRemoteCameraStopRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.CameraConstants.RemoteCameraStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The name comes from ShareConstants, not CameraConstants, even though the event concerns the
 * gallery.
 */
fun createRemoteGalleryStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ShareConstants.RemoteGalleryStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote microphone start request. The name comes from MicroConstants.
 */
fun createRemoteMicroStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.MicroConstants.RemoteMicroStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote microphone stop request. It differs from the start request only in name.
 */
fun createRemoteMicroStopRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.MicroConstants.RemoteMicroStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Another event named from ShareConstants. It carries no payload describing what was picked.
 */
fun createRemotePickerRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ShareConstants.RemotePickerRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote screencast start request. It uses the fixed host role.
 */
fun createRemoteScreencastStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ScreencastConstants.RemoteScreencastStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote screencast stop request. It pairs with the remote start request by name only.
 */
fun createRemoteScreencastStopRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ScreencastConstants.RemoteScreencastStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote snapshot request. The name comes from SnapshotConstants, and no snapshot data is
 * attached.
 */
fun createRemoteSnapshotRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.SnapshotConstants.RemoteSnapshotRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote torch start request. It sits alongside the local torch events built further below.
 */
fun createRemoteTorchStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.TorchConstants.RemoteTorchStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Remote torch stop request. It has the same shape as the remote start request.
 */
fun createRemoteTorchStopRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.TorchConstants.RemoteTorchStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Local screencast start request. Screencasting has both request and completion events.
 */
fun createScreencastStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ScreencastConstants.ScreencastStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Screencast started. It is the completion event for createScreencastStartRequestedAsHost.
 */
fun createScreencastStartedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ScreencastConstants.ScreencastStarted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Local screencast stop request.
 */
fun createScreencastStopRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ScreencastConstants.ScreencastStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Screencast stopped. It is stamped at build time.
 */
fun createScreencastStoppedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ScreencastConstants.ScreencastStopped.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Request to start sharing. The name comes from ShareConstants.ShareStartRequested.
 */
fun createShareStartRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ShareConstants.ShareStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Sharing started. It is the completion event for the start request above.
 */
fun createShareStartedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ShareConstants.ShareStarted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Request to stop sharing.
 */
fun createShareStopRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ShareConstants.ShareStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Sharing stopped. It closes the share request and completion pairs.
 */
fun createShareStoppedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.ShareConstants.ShareStopped.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The item name is TorchConstants.TorchStartRequested, so this is the request event for the torch.
 */
fun createTorchStartRequestAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.TorchConstants.TorchStartRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Torch started. It is the completion event for the torch start request.
 */
fun createTorchStartedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.TorchConstants.TorchStarted.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * Torch stopped. It is the completion event, unlike createTorchStoppedRequestAsHost below.
 */
fun createTorchStoppedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.TorchConstants.TorchStopped.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The item name is TorchConstants.TorchStopRequested, so this builds the stop request event, not
 * the stopped event.
 */
fun createTorchStoppedRequestAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.TorchConstants.TorchStopRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)

/**
 * The UserJoined item adds callId as an Int. The value is stored as given with no range check, so
 * zero or negative ids pass through unchanged.
 */
fun createUserJoinedAsHost(caseReportId: String, callId: Int): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.UserJoined(
        name = CaseReportV3Request.UserConstants.UserJoined.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime(),
        callId = callId
    )
)

/**
 * Video save request. It is a BaseItem, so nothing about the video itself is included in the
 * request.
 */
fun createVideoSaveRequestedAsHost(caseReportId: String): CaseReportV3Request = createAgentRequest(
    caseReportId = caseReportId,
    item = CaseReportV3Request.Data.Attributes.BaseItem(
        name = CaseReportV3Request.VideoSaveConstants.VideoSaveRequested.value,
        userRole = USER_ROLE,
        performedAt = getCurrentDateTime()
    )
)
