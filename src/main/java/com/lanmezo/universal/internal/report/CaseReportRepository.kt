package com.lanmezo.universal.internal.report

import com.lanmezo.session.Reference
import com.lanmezo.universal.fcm.messages.GuestReady
import com.lanmezo.universal.internal.messaging.Message
import com.lanmezo.universal.internal.model.RemoteState
import com.lanmezo.universal.internal.view.CallButton
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.model.Session
import net.midanex.sdk.Call
import net.midanex.sdk.User
import net.midanex.sdk.event.call.StatusEvent

/**
 * The [CaseReportRepository] interface defines the operations to report call events to the case report.
 */
interface CaseReportRepository {

    /**
     * Called when the call status is changed.
     *
     * @param event the event of the call.
     * @param session the session of the call.
     */
    fun onCallStatusEvent(event: StatusEvent, session: Session)

    /**
     * Called when the consent is chosen.
     *
     * @param session the session of the call.
     * @param consent the consent that was chosen.
     */
    fun onConsentAction(session: Session, consent: Reference.UseCase.Consent)

    /**
     * Called when the display name is set.
     *
     * @param session the session of the call.
     */
    fun onDisplayNameSet(session: Session)

    /**
     * Called when the display name is skipped.
     *
     * @param session the session of the call.
     */
    fun onDisplayNameSkipped(session: Session)

    /**
     * Called when a message has been received from remote participant.
     *
     * @param session the session of the call.
     * @param message the incoming message.
     */
    fun onMessageReceived(session: Session, message: Message.Incoming)

    /**
     * Called when a message is sent to the remote participant.
     *
     * @param session the session of the call.
     * @param message the outgoing message.
     */
    fun onMessageSent(session: Session, message: Message.Outgoing)

    /**
     * Called when the user pressed on the remote picker button.
     *
     * @param session the session of the call.
     */
    fun onRemotePickerRequested(session: Session)

    /**
     * Called when the user pressed on the gps accepted button.
     *
     * @param session the session of the call.
     */
    fun onGpsAccepted(session: Session)

    /**
     * Called when the user pressed on the gps declined button.
     *
     * @param session the session of the call.
     */
    fun onGpsDeclined(session: Session)

    /**
     * Called when the user has authorize guest ready form request.
     * @param guest the ready guest.
     */
    fun onGuestReadyAccepted(guest: GuestReady)

    /**
     * Called when the user has denied guest ready form request.
     * @param guest the ready guest.
     */
    fun onGuestReadyDenied(guest: GuestReady)

    /**
     * Called when the user is connected.
     *
     * @param session the session of the call.
     * @param user the connected user.
     */
    fun onConnected(session: Session, user: User)

    /**
     * Called when the camera is stopped.
     *
     * @param session the session of the call.
     */
    fun onCameraStopped(session: Session)

    /**
     * Called when the screen cast mode stopped.
     *
     * @param session the session of the call.
     */
    fun onScreencastStopped(session: Session)

    /**
     * Called when the screen cast mode is started.
     *
     * @param session the session of the call.
     */
    fun onScreencastStarted(session: Session)

    /**
     * Called when the camera is started.
     *
     * @param session the session of the call.
     */
    fun onCameraStarted(session: Session)

    /**
     * Called when the camera switched between front and back.
     *
     * @param session the session of the call.
     * @param isFront the front state of the camera.
     */
    fun onCameraSwitch(session: Session, isFront: Boolean)

    /**
     * Called when the flash is enabled or disabled
     *
     * @param session the session of the call.
     * @param enableFlash the flash state
     */
    fun onTorch(session: Session, enableFlash: Boolean)

    /**
     * Called when the camera is paused
     *
     * @param session the session of the call.
     */
    fun onCameraPaused(session: Session)

    /**
     * Called when the camera is resumed
     *
     * @param session the session of the call.
     */
    fun onCameraResumed(session: Session)

    /**
     * Called when the microphone state changed.
     *
     * @param session the session of the call.
     * @param isMuted if the microphone is mute.
     */
    fun onMicro(session: Session, isMuted: Boolean)

    /**
     * Called when the annotation mode state changed.
     */
    fun onAnnotationsModeChanged(config: Config)

    /**
     * Called when the share sheet is displayed.
     *
     * @param session the session of the call.
     */
    fun onShareStarted(session: Session)

    /**
     * Called when an action occurred on the [button].
     *
     * @param session the session of the call.
     * @param button can be null if it's a programmatic action.
     * @param remote true if the action is coming from the remote participant.
     * @param call the call during the action.
     * @param remoteState the state of the remote participant.
     */
    fun onUserAction(session: Session, button: CallButton?, remote: Boolean, call: Call, remoteState: RemoteState)

    /**
     * Called when the geolocation data are received.
     *
     * @param session the session of the call.
     * @param gpsLatitude the latitude from GPS.
     * @param gpsLongitude the longitude from GPS.
     * @param gpsAccuracy the accuracy of GPS data.
     * @param gpsAltitude the altitude from GPS.
     * @param gpsAltitudeAccuracy the altitude accuracy of GPS data.
     * @param gpsPerformedAt the date when the geolocation was updated.
     */
    fun onGeoLocationReceived(
        session: Session,
        gpsLatitude: Double?,
        gpsLongitude: Double?,
        gpsAccuracy: Double?,
        gpsAltitude: Double?,
        gpsAltitudeAccuracy: String?,
        gpsPerformedAt: String
    )

    /**
     * Marks the start of live translation for the given call session.
     */
    fun onLiveTranslationStart(session: Session)
    /**
     * Marks the end of live translation for the given call session.
     */
    fun onLiveTranslationStopped(session: Session)
    /**
     * Recording events are keyed by the case report id rather than by a session, so they can be
     * reported without a call step.
     */
    fun onRecordingStart(caseReportId: String)
    fun onRecordingEnd(caseReportId: String)
    /**
     * Reports a pause or a resume; isRecording tells which of the two happened.
     */
    fun onRecordingPauseResume(isRecording: Boolean, caseReportId: String)
}
