package com.lanmezo.universal.internal.report.data.mappers

import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request
import com.lanmezo.universal.util.getCurrentDateTime

// GENERAL CASE
/**
 * Creates a new instance of the CaseReportV3Request class representing a user left event.
 *
 * @param userRole The role of the user leaving.
 * @param callEndReason The reason why the user left the call.
 * @return An instance of the CaseReportV3Request class with the user left event details.
 */
fun createUserLeft(userRole: String, callEndReason: CaseReportV3Request.Data.Attributes.UserLeft.UserLeftReason): CaseReportV3Request {
    // The reason is sent as its value string, not as the enum name. userRole is lowercased with
    // Kotlin's locale-independent lowercase(), so "Guest" becomes "guest" on every device.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.UserLeft(
            name = CaseReportV3Request.UserConstants.UserLeft.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            callEndReason = callEndReason.value
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a user joining event.
 *
 * @param userRole The role of the user joining.
 * @param callId The id of the call.
 * @return An instance of the CaseReportV3Request class with the user joined event details.
 */
fun createUserJoined(userRole: String, callId: Int): CaseReportV3Request {
    // callId is passed through as an Int with no check, so zero or a negative id is reported
    // unchanged.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.UserJoined(
            name = CaseReportV3Request.UserConstants.UserJoined.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            callId = callId
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a user connected event.
 *
 * @param userRole The role of the user connecting to the call.
 * @param userUid The UID (User Identifier) of the user.
 * @param userSid The SID (Session Identifier) of the user.
 * @param analytics The analytics flag indicating whether analytics are to be recorded or not.
 * @return An instance of the CaseReportV3Request class with the user connected event details.
 */
fun createItemUserConnected(userRole: String, userSid: String, userUid: String, analytics: Boolean): CaseReportV3Request {
    // userSid and userUid are stored unchanged, and empty strings are not rejected. The analytics
    // flag is recorded exactly as given.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.UserConnected(
            name = CaseReportV3Request.UserConstants.UserConnected.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            userUid = userUid,
            userSid = userSid,
            analytics = analytics
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a call hang up.
 *
 * @param userRole The role of the user hanging up.
 * @return An instance of the CaseReportV3Request class with the hang up details.
 */
fun createCallHangup(userRole: String): CaseReportV3Request {
    // A hangup carries only message, user type and timestamp, with no end reason. Reasons are
    // reported only through createUserLeft or createCallFailed.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CallConstants.Hangup.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),

        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a call that has failed with a specified end reason.
 *
 * @param userRole The role of the user.
 * @param failureEndReason The reason why the call was ended.
 * @return An instance of the CaseReportV3Request class with the call failed details.
 */
fun createCallFailed(userRole: String, failureEndReason: String): CaseReportV3Request {
    // failureEndReason is free text and is sent as given, without mapping to the UserLeftReason
    // values.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.CallFailed(
            name = CaseReportV3Request.CallConstants.CallFailed.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            failureEndReason = failureEndReason
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the GPS being accepted.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the GPS accepted details.
 */
fun createGpsAccepted(userRole: String): CaseReportV3Request {
    // GPS accepted and declined share BaseItem, so only the message constant separates them.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.GpsConstants.GpsAccepted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the GPS being declined.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the GPS declined details.
 */
fun createGpsDeclined(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.GpsConstants.GpsDeclined.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request for starting the torch.
 *
 * @param userRole The role of the user requesting to start the torch.
 * @return An instance of the CaseReportV3Request class with the torch started request details.
 */
fun createTorchStartedRequest(userRole: String): CaseReportV3Request {
    // Request events and their matching result events (for example createTorchStarted) are
    // separate items, so one action can produce two report entries.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.TorchConstants.TorchStartRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request for stopping the torch.
 *
 * @param userRole The role of the user requesting to stop the torch.
 * @return An instance of the CaseReportV3Request class with the torch stopped request details.
 */
fun createTorchStoppedRequest(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.TorchConstants.TorchStopRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing successfully starting the torch.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the torch started details.
 */
fun createTorchStarted(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.TorchConstants.TorchStarted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing successfully stopping the torch.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the torch stopped details.
 */
fun createTorchStopped(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.TorchConstants.TorchStopped.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request for starting the microphone.
 *
 * @param userRole The role of the user requesting to start the microphone.
 * @return An instance of the CaseReportV3Request class with the microphone start request details.
 */
fun createMicroStartedRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.MicroConstants.MicroStartRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request for stopping the microphone.
 *
 * @param userRole The role of the user requesting to stop the microphone.
 * @return An instance of the CaseReportV3Request class with the microphone stop request details.
 */
fun createMicroStoppedRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.MicroConstants.MicroStopRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing successfully starting the microphone.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the micro started details.
 */
fun createMicroStarted(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.MicroConstants.MicroStarted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing successfully stopping the microphone.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the microphone stopped details.
 */
fun createMicroStopped(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.MicroConstants.MicroStopped.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to switch the camera to the front.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera front request details.
 */
fun createCameraFrontRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraFrontRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to switch the camera to rear.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera rear request details.
 */
fun createCameraRearRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraRearRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to pause the camera.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera pause request details.
 */
fun createCameraPauseRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraPauseRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to resume the camera.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera resume request details.
 */
fun createCameraResumeRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraResumeRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to start the camera.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera start request details.
 */
fun createCameraStartRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraStartRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to stop the camera.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera stop request details.
 */
fun createCameraStopRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraStopRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the camera being set to the front.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera front switch details.
 */
fun createCameraSetToFront(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraSetToFront.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the camera being set to rear.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera rear switch details.
 */
fun createCameraSetToRear(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraSetToRear.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the camera being paused.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera paused details.
 */
fun createCameraPaused(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraPaused.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the camera being resumed.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera resumed details.
 */
fun createCameraResumed(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraResumed.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing starting the camera.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera run details.
 */
fun createCameraStarted(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraStarted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the stopping of the camera.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the camera stopped details.
 */
fun createCameraStopped(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.CameraConstants.CameraStopped.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to start the screencast.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the screencast start request details.
 */
fun createScreencastStartRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.ScreencastConstants.ScreencastStartRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to stop the screencast.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the screencast stop request details.
 */
fun createScreencastStopRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.ScreencastConstants.ScreencastStopRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the starting of screencast.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the screencast start details.
 */
fun createScreencastStarted(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.ScreencastConstants.ScreencastStarted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the stopping of screencast.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the screencast stop details.
 */
fun createScreencastStopped(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.ScreencastConstants.ScreencastStopped.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a request to start sharing.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the share start request details.
 */
fun createShareStartRequested(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.ShareConstants.ShareStartRequested.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the stopping of sharing.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the share stop details.
 */
fun createShareStopped(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.ShareConstants.ShareStopped.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the starting of sharing.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the share start details.
 */
fun createShareStarted(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.ShareConstants.ShareStarted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the user setting a display name.
 *
 * @param userRole The role of the user.
 * @param displayName The user's name.
 * @return An instance of the CaseReportV3Request class with the display name set details.
 */
fun createDisplayNameSet(userRole: String, displayName: String): CaseReportV3Request {
    // displayName is sent unchanged, and an empty name is not turned into a skipped event.
    // createDisplayNameSkipped covers that case.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.DisplayNameSet(
            name = CaseReportV3Request.DisplayNameConstants.DisplayNameSet.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            displayName = displayName
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing the DisplayNameSkipped event.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the display name skipped details.
 */
fun createDisplayNameSkipped(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.DisplayNameConstants.DisplayNameSkipped.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing annotations being changed.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the annotations changed details.
 */
fun createAnnotationsChanged(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.AnnotationsConstants.AnnotationsChanged.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing annotations being erased.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the annotations erased details.
 */
fun createAnnotationsErased(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.AnnotationsConstants.AnnotationsErased.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a consent case for the user based on the consent value.
 *
 * @param isAccepted (true for accepted, false for declined).
 * @param userRole The role of the user.
 * @param consentId unique id for the consent request
 * @return An instance of the CaseReportV3Request class with the consent details.
 */
fun createConsent(isAccepted: Boolean, userRole: String, consentId: Int): CaseReportV3Request {
    // Both branches carry the same consentId, so an accepted and a declined event for one request
    // share one id.
    val attributes = if (isAccepted) {
        CaseReportV3Request.Data.Attributes.ConsentAccepted(
            name = CaseReportV3Request.ConsentModeConstants.ConsentAccepted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            consentId = consentId
        )
    } else {
        // The declined branch also builds a ConsentAccepted attributes object. Only the message
        // constant tells accepted and declined apart, so anything reading these reports must check
        // the message, not the item type.
        CaseReportV3Request.Data.Attributes.ConsentAccepted(
            name = CaseReportV3Request.ConsentModeConstants.ConsentDeclined.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            consentId = consentId
        )
    }
    return createGuestRequest(attributes)
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a chat message being sent.
 *
 * @param chatMessageId The id of the chat message.
 * @param chatMessageContent The content of the chat message.
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the chat message details.
 */
fun createChatMessageSent(chatMessageId: String?, chatMessageContent: String, userRole: String): CaseReportV3Request {
    // chatMessageId is nullable here and goes into the chatMessageTimeStamp field as is, so a sent
    // message may be reported with no id at all.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.ChatMessageSent(
            name = CaseReportV3Request.ChatConstants.ChatMessageSent.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            chatMessageId = chatMessageId,
            chatMessageContent = chatMessageContent,
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a chat message being received.
 *
 * @param chatMessageId The id of the chat message.
 * @param chatMessageContent The content of the chat message.
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the chat message details.
 */
fun createChatMessageReceived(chatMessageId: String, chatMessageContent: String, userRole: String): CaseReportV3Request {
    // Unlike the sent case, chatMessageId is non-null here, so every received message is reported
    // with a value in chatMessageTimeStamp.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.ChatMessageReceived(
            name = CaseReportV3Request.ChatConstants.ChatMessageReceived.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
            chatMessageId = chatMessageId,
            chatMessageContent = chatMessageContent,
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a live translation session starting as a guest.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the guest live translation session started details.
 */
fun createLiveTranslationStartedAsGuest(userRole: String): CaseReportV3Request {
    // Live translation start, stop and error events carry no detail beyond message, user type and
    // timestamp. An error report holds no error cause.
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.LiveTranslation.LiveTranslationSessionStarted.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a live translation session stopping as a guest.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the guest live translation session stopped details.
 */
fun createLiveTranslationStoppedAsGuest(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.LiveTranslation.LiveTranslationSessionStopped.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Creates a new instance of the CaseReportV3Request class representing a live translation session error as a guest.
 *
 * @param userRole The role of the user.
 * @return An instance of the CaseReportV3Request class with the guest live translation session error details.
 */
fun createLiveTranslationError(userRole: String): CaseReportV3Request {
    return createGuestRequest(
        CaseReportV3Request.Data.Attributes.BaseItem(
            name = CaseReportV3Request.LiveTranslation.LiveTranslationSessionError.value,
            userRole = userRole.lowercase(),
            performedAt = getCurrentDateTime(),
        )
    )
}

/**
 * Wraps a single report item into a CaseReportV3Request stamped with the current date and time.
 *
 * @return The request containing the given item.
 */
private fun createGuestRequest(attributes: CaseReportV3Request.Data.Attributes.Item): CaseReportV3Request {
    // Every request built here holds exactly one item and leaves relationships null. The wrapper's
    // date is read by a separate getCurrentDateTime call after the item was built, so it can
    // differ slightly from the item's own timestamp.
    return CaseReportV3Request(
        data = CaseReportV3Request.Data(
            attributes = CaseReportV3Request.Data.Attributes(listOf(attributes), getCurrentDateTime()),
            relationships = null
        )
    )
}
