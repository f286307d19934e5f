/*
 * Turns call, media, chat, consent and recording events into case report requests and hands them
 * to the injected CaseReportDataSource. Every public callback reads the session's role first. The
 * host route needs a non-null agent from Universal.agent() and, in most callbacks, a case report
 * id, and sends with sendCaseReportAsHost; the guest and attendee route passes the session (or
 * environment and token) plus the role name to sendCaseReportAsGuest. For button presses,
 * onUserAction reads the current call and remote state to decide whether a press means start or
 * stop, lets a private helper build the request, and routes it by role through the private
 * onUserAction overload.
 */
package com.lanmezo.universal.internal.report

import android.util.Log

import com.lanmezo.common.MyVideoProducer
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.session.Reference
import com.lanmezo.universal.Universal
import com.lanmezo.universal.fcm.messages.GuestReady
import com.lanmezo.universal.internal.messaging.Message
import com.lanmezo.universal.internal.model.RemoteState
import com.lanmezo.universal.internal.report.data.CaseReportDataSource
import com.lanmezo.universal.internal.report.data.entities.CaseReportV3Request
import com.lanmezo.universal.internal.report.data.mappers.createAnnotationsErasedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createUserJoinedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCallEndedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createItemUserConnectedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteTorchStopRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteTorchStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createTorchStoppedRequestAsHost
import com.lanmezo.universal.internal.report.data.mappers.createTorchStartRequestAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCallHangupAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteMicroStopRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteMicroStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createMicroStoppedRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createMicroStartedRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteScreencastStopRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteScreencastStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStopRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createShareStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createShareStopRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createShareStoppedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteCameraStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteCameraStopRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraStopRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteCameraResumeRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteCameraPauseRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraResumeRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraPauseRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteCameraRearRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteCameraFrontRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraRearRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraFrontRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createAnnotationsChangedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraPausedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraResumedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraStartedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraStoppedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraSetToFrontAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCameraSetToRearAsHost
import com.lanmezo.universal.internal.report.data.mappers.createGeoLocationReceivedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCallRequestAcceptedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCallRequestDeclinedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createLiveTranslationStartedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createLiveTranslationStoppedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createChatMessageReceivedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createMicroStartedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createMicroStoppedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemotePickerRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStartedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStoppedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createShareStartedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createTorchStartedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createTorchStoppedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRecordingEndAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRecordingPausedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRecordingResumedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRecordingStartAsHost
import com.lanmezo.universal.internal.report.data.mappers.createVideoSaveRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteGalleryStartRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createRemoteSnapshotRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createGpsRequestedAsHost
import com.lanmezo.universal.internal.report.data.mappers.createCallFailed
import com.lanmezo.universal.internal.report.data.mappers.createUserLeft
import com.lanmezo.universal.internal.report.data.mappers.createAnnotationsErased
import com.lanmezo.universal.internal.report.data.mappers.createItemUserConnected
import com.lanmezo.universal.internal.report.data.mappers.createCallHangup
import com.lanmezo.universal.internal.report.data.mappers.createMicroStoppedRequested
import com.lanmezo.universal.internal.report.data.mappers.createMicroStartedRequested
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStopRequested
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStartRequested
import com.lanmezo.universal.internal.report.data.mappers.createTorchStoppedRequest
import com.lanmezo.universal.internal.report.data.mappers.createTorchStartedRequest
import com.lanmezo.universal.internal.report.data.mappers.createShareStartRequested
import com.lanmezo.universal.internal.report.data.mappers.createShareStopped
import com.lanmezo.universal.internal.report.data.mappers.createCameraResumeRequested
import com.lanmezo.universal.internal.report.data.mappers.createCameraPauseRequested
import com.lanmezo.universal.internal.report.data.mappers.createCameraRearRequested
import com.lanmezo.universal.internal.report.data.mappers.createCameraFrontRequested
import com.lanmezo.universal.internal.report.data.mappers.createCameraStopRequested
import com.lanmezo.universal.internal.report.data.mappers.createCameraStartRequested
import com.lanmezo.universal.internal.report.data.mappers.createUserJoined
import com.lanmezo.universal.internal.report.data.mappers.createAnnotationsChanged
import com.lanmezo.universal.internal.report.data.mappers.createCameraPaused
import com.lanmezo.universal.internal.report.data.mappers.createCameraResumed
import com.lanmezo.universal.internal.report.data.mappers.createCameraStarted
import com.lanmezo.universal.internal.report.data.mappers.createCameraStopped
import com.lanmezo.universal.internal.report.data.mappers.createCameraSetToFront
import com.lanmezo.universal.internal.report.data.mappers.createCameraSetToRear
import com.lanmezo.universal.internal.report.data.mappers.createChatMessageReceived
import com.lanmezo.universal.internal.report.data.mappers.createChatMessageSent
import com.lanmezo.universal.internal.report.data.mappers.createConsent
import com.lanmezo.universal.internal.report.data.mappers.createDisplayNameSet
import com.lanmezo.universal.internal.report.data.mappers.createDisplayNameSkipped
import com.lanmezo.universal.internal.report.data.mappers.createGpsAccepted
import com.lanmezo.universal.internal.report.data.mappers.createGpsDeclined
import com.lanmezo.universal.internal.report.data.mappers.createLiveTranslationStartedAsGuest
import com.lanmezo.universal.internal.report.data.mappers.createLiveTranslationStoppedAsGuest
import com.lanmezo.universal.internal.report.data.mappers.createMicroStarted
import com.lanmezo.universal.internal.report.data.mappers.createMicroStopped
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStarted
import com.lanmezo.universal.internal.report.data.mappers.createScreencastStopped
import com.lanmezo.universal.internal.report.data.mappers.createShareStarted
import com.lanmezo.universal.internal.report.data.mappers.createTorchStarted
import com.lanmezo.universal.internal.report.data.mappers.createTorchStopped
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.ui.videoplayer.isMyVideoProducerPlayerView
import com.lanmezo.universal.internal.view.CallButton
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.model.Session

import javax.inject.Inject

import net.midanex.sdk.Call
import net.midanex.sdk.User
import net.midanex.sdk.VideoModule
import net.midanex.sdk.VideoProducer
import net.midanex.sdk.event.call.StatusEvent

import timber.log.Timber

/**
 * The injected data source is the only field and the class keeps no mutable state, so each
 * callback builds and sends its own request from the arguments and the global agent alone.
 */
class CaseReportRepositoryImpl @Inject constructor(private val caseReportDataSource: CaseReportDataSource) : CaseReportRepository {

    /**
     * Only a Config is available here, so the guest route uses the overload that takes the
     * environment and the authorization token value instead of a Session. Every role other than
     * HOST takes that guest route.
     */
    override fun onAnnotationsModeChanged(config: Config) {
        if (config.role() == Session.Role.HOST) {
            // Without a signed-in agent no host report can be sent, so the method returns before
            // the case report id is even read.
            val agent = Universal.agent().get() ?: return
            // A null case report id on the host side sends nothing; no error is logged.
            config.caseReportId()?.let { id ->
                caseReportDataSource.sendCaseReportAsHost(agent, createAnnotationsChangedAsHost(id))
            }
        } else {
            caseReportDataSource.sendCaseReportAsGuest(config.environment(), config.authorizationToken.value, createAnnotationsChanged(config.role().name))
        }
    }

    /**
     * Call status changes are reported only when the session has a case report id. The id is
     * checked once here, so the active and ended helpers can take it as a non-null String.
     */
    override fun onCallStatusEvent(event: StatusEvent, session: Session) {
        val caseReportId = session.caseReportId()
        // isNullOrEmpty treats null and "" the same, so an empty id never reaches a mapper.
        if (caseReportId.isNullOrEmpty()) {
            return
        }
        // Only ACTIVE and ENDED produce a report; every other status (for example ringing or
        // connecting states, if the SDK has them) is dropped by the else branch.
        when (event.status()) {
            Call.Status.ACTIVE -> onCallStatusActive(session, event.call(), caseReportId)
            Call.Status.ENDED -> onCallStatusEnded(session, event.call(), caseReportId)
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Same shape as the other camera callbacks: a host report needs both the session's case report
     * id and the agent, and if either is null the let chain yields null and the method returns
     * without sending. Guests and attendees send with only the role name, for example "GUEST",
     * because their route receives the whole session instead of an id.
     */
    override fun onCameraPaused(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                // The host mapper takes the id; the guest mapper below takes role().name instead.
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createCameraPausedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createCameraPaused(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Mirrors onCameraPaused with the resumed mappers; the null handling on the host side is the
     * same.
     */
    override fun onCameraResumed(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createCameraResumedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createCameraResumed(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Mirrors onCameraPaused with the started mappers.
     */
    override fun onCameraStarted(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createCameraStartedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createCameraStarted(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Mirrors onCameraPaused with the stopped mappers.
     */
    override fun onCameraStopped(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createCameraStoppedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createCameraStopped(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * isFront reports the side the camera now faces: true selects the set-to-front mapper and
     * false the set-to-rear mapper, for hosts and guests alike.
     */
    override fun onCameraSwitch(session: Session, isFront: Boolean) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, if (isFront) createCameraSetToFrontAsHost(id) else createCameraSetToRearAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                caseReportDataSource.sendCaseReportAsGuest(session, if (isFront) createCameraSetToFront(session.config.role().name) else createCameraSetToRear(session.config.role().name))
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Unlike the camera callbacks, the id check here applies to every role, so a guest or attendee
     * without a case report id sends no connected report either.
     */
    override fun onConnected(session: Session, user: User) {
        val caseReportId = session.caseReportId()
        if (caseReportId.isNullOrEmpty()) {
            return
        }
        when (session.config.role()) {
            Session.Role.HOST -> onConnectedAsHost(caseReportId, user)
            // The guest helper force-unwraps the user's sid and uidLocal, so both must be set by
            // the time this callback fires.
            Session.Role.GUEST, Session.Role.ATTENDEE -> onConnectedAsGuest(session, user)
            else -> {
                // Nothing
            }
        }
    }

    /**
     * A consent that is still pending is not reported; only a final accept or decline is.
     */
    override fun onConsentAction(session: Session, consent: Reference.UseCase.Consent) {
        if (consent.isPending()) {
            return
        }
        val consentId = consent.consentId
        if (consentId != null) {
            // The consent id is converted with toInt before it goes into the request, so the
            // mapper always receives an Int.
            val id = consentId.toInt()
            // Sent on the guest route for every role, with isAccepted giving the outcome; a HOST
            // session also takes this route.
            caseReportDataSource.sendCaseReportAsGuest(session, createConsent(consent.isAccepted(), session.config.role().name, id))
        } else {
            // When the id is missing the consent is not reported at all; the error is only logged.
            val logger = Logger
            try {
                // Logged with a null throwable and no format arguments, so only the message text
                // is written.
                Timber.e(null as Throwable?, "Consent Id is Null", null)
            } catch (e: Exception) {
                // If Timber itself throws, the failure falls back to Android's Log with the tag
                // from Logger, so a logging problem never escapes this callback.
                Log.w(logger.tag, "Unable to log: Consent Id is Null", e)
            }
        }
    }

    /**
     * The display name is force-unwrapped, so callers must call this only after the config holds a
     * non-null name; a null throws NullPointerException.
     */
    override fun onDisplayNameSet(session: Session) {
        caseReportDataSource.sendCaseReportAsGuest(session, createDisplayNameSet(session.config.role().name, session.config.displayName()!!))
    }

    /**
     * A skipped name is reported with the role only, since there is no name to send.
     */
    override fun onDisplayNameSkipped(session: Session) {
        caseReportDataSource.sendCaseReportAsGuest(session, createDisplayNameSkipped(session.config.role().name))
    }

    /**
     * Only the host reports received locations; guests and attendees send nothing here. Each
     * coordinate may be null and is passed to the mapper as given, while gpsPerformedAt is
     * required.
     */
    override fun onGeoLocationReceived(session: Session, gpsLatitude: Double?, gpsLongitude: Double?, gpsAccuracy: Double?, gpsAltitude: Double?, gpsAltitudeAccuracy: String?, gpsPerformedAt: String) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id ->
                    Universal.agent().get()?.let { agent ->
                        caseReportDataSource.sendCaseReportAsHost(
                            agent,
                            createGeoLocationReceivedAsHost(id, gpsLatitude, gpsLongitude, gpsAccuracy, gpsAltitude, gpsAltitudeAccuracy, gpsPerformedAt)
                        )
                    }
                } ?: return
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * GPS consent is a guest-side report: the HOST role falls into the else branch and sends
     * nothing.
     */
    override fun onGpsAccepted(session: Session) {
        when (session.config.role()) {
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                caseReportDataSource.sendCaseReportAsGuest(session, createGpsAccepted(session.config.role().name))
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Mirrors onGpsAccepted with the declined mapper.
     */
    override fun onGpsDeclined(session: Session) {
        when (session.config.role()) {
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                caseReportDataSource.sendCaseReportAsGuest(session, createGpsDeclined(session.config.role().name))
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * The case report id comes from the GuestReady message rather than from a session, because the
     * call request is answered before any session exists for it. Only the agent must be present.
     */
    override fun onGuestReadyAccepted(guest: GuestReady) {
        val agent = Universal.agent().get() ?: return
        caseReportDataSource.sendCaseReportAsHost(agent, createCallRequestAcceptedAsHost(guest.caseReportId()))
    }

    /**
     * Mirrors onGuestReadyAccepted with the declined mapper.
     */
    override fun onGuestReadyDenied(guest: GuestReady) {
        val agent = Universal.agent().get() ?: return
        caseReportDataSource.sendCaseReportAsHost(agent, createCallRequestDeclinedAsHost(guest.caseReportId()))
    }

    /**
     * Guests and attendees use mappers with an AsGuest suffix; the host path follows the usual
     * id-and-agent rule.
     */
    override fun onLiveTranslationStart(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createLiveTranslationStartedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createLiveTranslationStartedAsGuest(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Mirrors onLiveTranslationStart with the stopped mappers.
     */
    override fun onLiveTranslationStopped(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createLiveTranslationStoppedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createLiveTranslationStoppedAsGuest(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * The host request carries the case report id together with the message uid and content; the
     * guest request carries uid, content and role name.
     */
    override fun onMessageReceived(session: Session, message: Message.Incoming) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id ->
                    Universal.agent().get()?.let { agent ->
                        caseReportDataSource.sendCaseReportAsHost(agent, createChatMessageReceivedAsHost(id, message.uid(), message.content()))
                    }
                } ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createChatMessageReceived(message.uid(), message.content(), session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Unlike the other host paths, no case report id is read here: the host uses the same
     * role-based mapper as guests and only needs the agent. Every non-HOST role takes the guest
     * route.
     */
    override fun onMessageSent(session: Session, message: Message.Outgoing) {
        if (session.config.role() == Session.Role.HOST) {
            val agent = Universal.agent().get() ?: return
            caseReportDataSource.sendCaseReportAsHost(agent, createChatMessageSent(message.uid(), message.content(), session.config.role().name))
        } else {
            caseReportDataSource.sendCaseReportAsGuest(session, createChatMessageSent(message.uid(), message.content(), session.config.role().name))
        }
    }

    /**
     * isMuted selects the mapper exactly as written: true sends the micro-started report and false
     * the micro-stopped report, on both the host and the guest side.
     */
    override fun onMicro(session: Session, isMuted: Boolean) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id ->
                    Universal.agent().get()?.let { agent ->
                        if (isMuted) {
                            caseReportDataSource.sendCaseReportAsHost(agent, createMicroStartedAsHost(id))
                        } else {
                            caseReportDataSource.sendCaseReportAsHost(agent, createMicroStoppedAsHost(id))
                        }
                    }
                } ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                if (isMuted) {
                    caseReportDataSource.sendCaseReportAsGuest(session, createMicroStarted(session.config.role().name))
                } else {
                    caseReportDataSource.sendCaseReportAsGuest(session, createMicroStopped(session.config.role().name))
                }
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Recording reports are host-only and take the case report id from the caller instead of from
     * a session; only the agent is required.
     */
    override fun onRecordingEnd(caseReportId: String) {
        Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createRecordingEndAsHost(caseReportId)) } ?: return
    }

    /**
     * isRecording is the state when the toggle fires: true produces a paused report and false a
     * resumed report. For example, pressing pause during an active recording passes true and sends
     * the paused request.
     */
    override fun onRecordingPauseResume(isRecording: Boolean, caseReportId: String) {
        val agent = Universal.agent().get() ?: return
        caseReportDataSource.sendCaseReportAsHost(
            agent,
            if (isRecording) {
                createRecordingPausedAsHost(caseReportId)
            } else {
                createRecordingResumedAsHost(caseReportId)
            }
        )
    }

    /**
     * Host-only, with the same agent requirement as onRecordingEnd.
     */
    override fun onRecordingStart(caseReportId: String) {
        Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createRecordingStartAsHost(caseReportId)) } ?: return
    }

    /**
     * Only a host can ask for the remote picker, so other roles send nothing.
     */
    override fun onRemotePickerRequested(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createRemotePickerRequestedAsHost(id)) } }
                    ?: return
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Same role split and null handling as the camera callbacks, with the screencast started
     * mappers.
     */
    override fun onScreencastStarted(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createScreencastStartedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createScreencastStarted(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Mirrors onScreencastStarted with the stopped mappers.
     */
    override fun onScreencastStopped(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createScreencastStoppedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createScreencastStopped(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Same role split as the other started callbacks; there is no matching share-stopped callback
     * here, because stopping a share is reported through onUserAction.
     */
    override fun onShareStarted(session: Session) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, createShareStartedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> caseReportDataSource.sendCaseReportAsGuest(session, createShareStarted(session.config.role().name))
            else -> {
                // Nothing
            }
        }
    }

    /**
     * enableFlash chooses started versus stopped for both roles; the host side also needs the id
     * and agent.
     */
    override fun onTorch(session: Session, enableFlash: Boolean) {
        when (session.config.role()) {
            Session.Role.HOST -> {
                session.caseReportId()?.let { id -> Universal.agent().get()?.let { agent -> caseReportDataSource.sendCaseReportAsHost(agent, if (enableFlash) createTorchStartedAsHost(id) else createTorchStoppedAsHost(id)) } }
                    ?: return
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                caseReportDataSource.sendCaseReportAsGuest(session, if (enableFlash) createTorchStarted(session.config.role().name) else createTorchStopped(session.config.role().name))
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Central entry point for call buttons. Each helper reads the state before the press and picks
     * between a start and a stop request, so this must run before the press changes that state.
     * remote is true when the host acts on the other party's media, which the helpers read from
     * remoteState instead of from the local call. A null request, from AUDIO_SOURCE, a local-only
     * button, a null button or an unlisted one, means nothing is sent.
     */
    override fun onUserAction(session: Session, button: CallButton?, remote: Boolean, call: Call, remoteState: RemoteState) {
        val caseReportId = session.caseReportId()
        if (caseReportId.isNullOrEmpty()) {
            return
        }
        // The video module and its producer are read once and shared by the video, source, pause,
        // share and flash helpers; the producer is nullable when no local video source is set.
        val video = call.video()
        val videoProducer = video.producer()
        val caseReportV3Request: CaseReportV3Request? = when (button) {
            CallButton.MICRO -> onMicroCaseReport(session, remote, call, remoteState, caseReportId)
            CallButton.VIDEO -> onVideoCaseReport(session, remote, video, remoteState, caseReportId)
            CallButton.VIDEO_SOURCE -> onVideoSource(session, remote, videoProducer, remoteState, caseReportId)
            CallButton.AUDIO_SOURCE -> null
            CallButton.VIDEO_PAUSE_RESUME -> onVideoPauseResume(session, remote, video, videoProducer, remoteState, caseReportId)
            CallButton.SHARE_MEDIA -> onShareMedia(session, remote, call, videoProducer, remoteState, caseReportId)
            CallButton.FLASH -> onFlash(session, remote, video, videoProducer, remoteState, caseReportId)
            CallButton.ERASE -> onAnnotationErased(session, caseReportId)
            CallButton.SHARE_STOP -> onStopShare(session, remote, caseReportId)
            // Both photo and picture buttons map to the same remote gallery request.
            CallButton.SHARE_PHOTO, CallButton.SHARE_PICTURE -> onShareStart(remote, caseReportId)
            CallButton.GEOLOCATION -> onStartGeolocation(remote, caseReportId)
            CallButton.SAVE_MEDIA -> onSaveMedia(remote, caseReportId)
            CallButton.SNAPSHOT -> onSnapshot(remote, caseReportId)
            CallButton.SCREENCAST -> onScreencast(remote, remoteState, session, call, caseReportId)
            CallButton.HANGUP -> onHangup(session, caseReportId)
            else -> null
        }
        // Routing by role happens only here, so the helpers never touch the data source
        // themselves.
        if (caseReportV3Request != null) {
            onUserAction(session, caseReportV3Request)
        }
    }

    /**
     * Erasing annotations does not depend on remote state; the request only depends on the role.
     */
    private fun onAnnotationErased(session: Session, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST -> createAnnotationsErasedAsHost(caseReportId)
            Session.Role.GUEST, Session.Role.ATTENDEE -> createAnnotationsErased(session.config.role().name)
        }
    }

    private fun onCallStatusActive(session: Session, call: Call, caseReportId: String) {
        when (session.config.role()) {
            Session.Role.HOST -> onCallStatusActiveAsHost(call, caseReportId)
            Session.Role.GUEST, Session.Role.ATTENDEE -> onCallStatusActiveAsGuest(session, call)
            else -> {
                // Nothing
            }
        }
    }

    /**
     * call.id() ties the joined report to the SDK call, so the same case report can list several
     * calls.
     */
    private fun onCallStatusActiveAsHost(call: Call, caseReportId: String) {
        val agent = Universal.agent().get() ?: return
        caseReportDataSource.sendCaseReportAsHost(agent, createUserJoinedAsHost(caseReportId, call.id()))
    }

    /**
     * The guest joined report carries the role name and the call id, but no case report id.
     */
    private fun onCallStatusActiveAsGuest(session: Session, call: Call) {
        caseReportDataSource.sendCaseReportAsGuest(session, createUserJoined(session.config.role().name, call.id()))
    }

    private fun onCallStatusEnded(session: Session, call: Call, caseReportId: String) {
        when (session.config.role()) {
            Session.Role.HOST -> onCallStatusEndedAsHost(call, caseReportId)
            Session.Role.GUEST, Session.Role.ATTENDEE -> onCallStatusEndedAsGuest(session, call)
            else -> {
                // Nothing
            }
        }
    }

    /**
     * Guest reports split endings into user-left (a hangup on either side) and call-failed (dead
     * party or unexpected). A null end reason is treated like UNEXPECTED. The failed reasons are
     * passed as their .value, while user-left reasons are passed as enum constants.
     */
    private fun onCallStatusEndedAsGuest(session: Session, call: Call) {
        val role = session.config.role().name
        val callEndReason: CaseReportV3Request = when (call.endReason()) {
            Call.EndReason.LOCAL -> createUserLeft(role, CaseReportV3Request.Data.Attributes.UserLeft.UserLeftReason.LocalHangup)
            Call.EndReason.DEAD_PARTY -> createCallFailed(role, CaseReportV3Request.Data.Attributes.CallFailed.CallFailedReason.DeadParty.value)
            Call.EndReason.REMOTE -> createUserLeft(role, CaseReportV3Request.Data.Attributes.UserLeft.UserLeftReason.RemoteHangup)
            Call.EndReason.UNEXPECTED -> createCallFailed(role, CaseReportV3Request.Data.Attributes.CallFailed.CallFailedReason.Unexpected.value)
            null -> createCallFailed(role, CaseReportV3Request.Data.Attributes.CallFailed.CallFailedReason.Unexpected.value)
        }
        caseReportDataSource.sendCaseReportAsGuest(session, callEndReason)
    }

    /**
     * A null end reason is mapped to UNEXPECTED before the when, which is then reported like a
     * remote hangup. For example, an ENDED call with no reason yields CallEndReason.RemoteHangup,
     * while DEAD_PARTY yields NetworkError.
     */
    private fun onCallStatusEndedAsHost(call: Call, caseReportId: String) {
        val agent = Universal.agent().get() ?: return
        when (call.endReason() ?: Call.EndReason.UNEXPECTED) {
            Call.EndReason.LOCAL -> caseReportDataSource.sendCaseReportAsHost(agent, createCallEndedAsHost(caseReportId, CaseReportV3Request.Data.Attributes.CallEnded.CallEndReason.LocalHangup))
            Call.EndReason.DEAD_PARTY -> caseReportDataSource.sendCaseReportAsHost(agent, createCallEndedAsHost(caseReportId, CaseReportV3Request.Data.Attributes.CallEnded.CallEndReason.NetworkError))
            Call.EndReason.REMOTE, Call.EndReason.UNEXPECTED -> caseReportDataSource.sendCaseReportAsHost(agent, createCallEndedAsHost(caseReportId, CaseReportV3Request.Data.Attributes.CallEnded.CallEndReason.RemoteHangup))
        }
    }

    /**
     * The guest connected report carries the role, the user's sid, the user's uidLocal and a true
     * flag; sid and uidLocal are force-unwrapped, so a user without either makes this throw.
     */
    private fun onConnectedAsGuest(session: Session, user: User) {
        caseReportDataSource.sendCaseReportAsGuest(session, createItemUserConnected(session.config.role().name, user.sid()!!, user.uidLocal()!!, true))
    }

    /**
     * On the host side a missing sid skips the report instead of throwing.
     */
    private fun onConnectedAsHost(caseReportId: String, user: User) {
        val agent = Universal.agent().get() ?: return
        user.sid()?.let { sid -> caseReportDataSource.sendCaseReportAsHost(agent, createItemUserConnectedAsHost(caseReportId, sid)) }
    }

    /**
     * Decides whether a flash press means stop or start. Remote: remoteState.isFlashEnabled true
     * means the guest's torch is on, so a stop is requested. Local: a stop is chosen only when
     * video is sending, the producer is a MyVideoProducerCameraView and its flash is on; any other
     * case, such as no producer, counts as a start.
     */
    private fun onFlash(session: Session, remote: Boolean, video: VideoModule, videoProducer: VideoProducer?, remoteState: RemoteState, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST -> {
                if (remote) {
                    if (remoteState.isFlashEnabled) {
                        createRemoteTorchStopRequestedAsHost(caseReportId)
                    } else {
                        createRemoteTorchStartRequestedAsHost(caseReportId)
                    }
                } else {
                    if (video.isSending() && videoProducer is MyVideoProducerCameraView && videoProducer.isFlashEnabled) {
                        createTorchStoppedRequestAsHost(caseReportId)
                    } else {
                        createTorchStartRequestAsHost(caseReportId)
                    }
                }
            }
            // Guests and attendees ignore remote and always describe their own torch.
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                if (video.isSending() && videoProducer is MyVideoProducerCameraView && videoProducer.isFlashEnabled) {
                    createTorchStoppedRequest(session.config.role().name)
                } else {
                    createTorchStartedRequest(session.config.role().name)
                }
            }
        }
    }

    /**
     * Hangup depends only on the role; the end reason is reported separately through
     * onCallStatusEvent.
     */
    private fun onHangup(session: Session, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST -> createCallHangupAsHost(caseReportId)
            Session.Role.GUEST, Session.Role.ATTENDEE -> createCallHangup(session.config.role().name)
        }
    }

    /**
     * Remote host: remoteState.isMuted true selects the remote stop request, false the remote
     * start request. Local and guest: call.audio().isRecorderMuted true selects the
     * stopped-requested mapper and false the started-requested mapper. Guests and attendees ignore
     * remote.
     */
    private fun onMicroCaseReport(session: Session, remote: Boolean, call: Call, remoteState: RemoteState, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST ->
                if (remote) {
                    if (remoteState.isMuted) {
                        createRemoteMicroStopRequestedAsHost(caseReportId)
                    } else {
                        createRemoteMicroStartRequestedAsHost(caseReportId)
                    }
                } else {
                    if (call.audio().isRecorderMuted) {
                        createMicroStoppedRequestedAsHost(caseReportId)
                    } else {
                        createMicroStartedRequestedAsHost(caseReportId)
                    }
                }
            Session.Role.GUEST, Session.Role.ATTENDEE ->
                if (call.audio().isRecorderMuted) {
                    createMicroStoppedRequested(session.config.role().name)
                } else {
                    createMicroStartedRequested(session.config.role().name)
                }
        }
    }

    /**
     * Saving media is reported only when the host asks the remote side for it; a local save
     * returns null and nothing is sent.
     */
    private fun onSaveMedia(remote: Boolean, caseReportId: String): CaseReportV3Request? {
        return if (remote) createVideoSaveRequestedAsHost(caseReportId) else null
    }

    /**
     * Remote host: a stop is requested only when screenshare is receiving and remoteState also
     * says the remote is sharing; if either is false a start is requested. Local and guest: the
     * screenshare producer being a ScreenCastOverlay means a screencast is already running, so the
     * press becomes a stop request.
     */
    private fun onScreencast(remote: Boolean, remoteState: RemoteState, session: Session, call: Call, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST ->
                if (remote) {
                    if (call.screenshare().isReceiving && remoteState.isSharingScreen) {
                        createRemoteScreencastStopRequestedAsHost(caseReportId)
                    } else {
                        createRemoteScreencastStartRequestedAsHost(caseReportId)
                    }
                } else {
                    if (call.screenshare().producer() is ScreenCastOverlay) {
                        createScreencastStopRequestedAsHost(caseReportId)
                    } else {
                        createScreencastStartRequestedAsHost(caseReportId)
                    }
                }
            Session.Role.GUEST, Session.Role.ATTENDEE ->
                if (call.screenshare().producer() is ScreenCastOverlay) {
                    createScreencastStopRequested(session.config.role().name)
                } else {
                    createScreencastStartRequested(session.config.role().name)
                }
        }
    }

    /**
     * The role is not checked here: any remote press builds the host gallery request, which the
     * private onUserAction then routes by the session's role. A local press returns null.
     */
    private fun onShareStart(remote: Boolean, caseReportId: String): CaseReportV3Request? {
        return if (remote) createRemoteGalleryStartRequestedAsHost(caseReportId) else null
    }

    /**
     * Remote host: receiving a screenshare or remoteState.isPlayerEnabled means the guest is
     * already sharing, so a stop is requested. Local: sending a screenshare or a player-view
     * producer means this side is sharing, so a share-stopped report is built directly rather than
     * a stop request. The extension is called on the nullable producer, so it also runs when no
     * producer is set.
     */
    private fun onShareMedia(session: Session, remote: Boolean, call: Call, videoProducer: VideoProducer?, remoteState: RemoteState, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST ->
                if (remote) {
                    if (call.screenshare().isReceiving || remoteState.isPlayerEnabled) {
                        createShareStopRequestedAsHost(caseReportId)
                    } else {
                        createShareStartRequestedAsHost(caseReportId)
                    }
                } else {
                    if (call.screenshare().isSending || videoProducer.isMyVideoProducerPlayerView()) {
                        createShareStoppedAsHost(caseReportId)
                    } else {
                        createShareStartRequestedAsHost(caseReportId)
                    }
                }
            Session.Role.GUEST, Session.Role.ATTENDEE ->
                if (call.screenshare().isSending || videoProducer.isMyVideoProducerPlayerView()) {
                    createShareStopped(session.config.role().name)
                } else {
                    createShareStartRequested(session.config.role().name)
                }
        }
    }

    /**
     * Snapshots are reported only for remote requests; the role is not checked, same as
     * onShareStart.
     */
    private fun onSnapshot(remote: Boolean, caseReportId: String): CaseReportV3Request? {
        return if (remote) createRemoteSnapshotRequestedAsHost(caseReportId) else null
    }

    /**
     * Geolocation requests are reported only for remote presses, built with the host mapper and
     * routed by role afterwards.
     */
    private fun onStartGeolocation(remote: Boolean, caseReportId: String): CaseReportV3Request? {
        return if (remote) createGpsRequestedAsHost(caseReportId) else null
    }

    /**
     * A share-stop press needs no state check: the remote host case requests a stop, and every
     * local case reports the share as stopped.
     */
    private fun onStopShare(session: Session, remote: Boolean, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST ->
                if (remote) {
                    createShareStopRequestedAsHost(caseReportId)
                } else {
                    createShareStoppedAsHost(caseReportId)
                }
            Session.Role.GUEST, Session.Role.ATTENDEE ->
                createShareStopped(session.config.role().name)
        }
    }

    private fun onUserActionAsGuest(session: Session, caseReportV3Request: CaseReportV3Request) {
        caseReportDataSource.sendCaseReportAsGuest(session, caseReportV3Request)
    }

    /**
     * Sends a prepared request: hosts need the agent, while guests and attendees send with the
     * session alone.
     */
    private fun onUserAction(session: Session, caseReportV3Request: CaseReportV3Request) {
        when (session.config.role()) {
            Session.Role.HOST -> onUserActionAsHost(caseReportV3Request)
            Session.Role.GUEST, Session.Role.ATTENDEE -> onUserActionAsGuest(session, caseReportV3Request)
            else -> {
                // Nothing
            }
        }
    }

    /**
     * The request already holds the case report id, so only the agent is fetched here.
     */
    private fun onUserActionAsHost(caseReportV3Request: CaseReportV3Request) {
        val agent = Universal.agent().get() ?: return
        caseReportDataSource.sendCaseReportAsHost(agent, caseReportV3Request)
    }

    /**
     * Remote host: remoteState.isCameraEnabled true requests a remote stop. Local and guest:
     * video.isSending() true means the camera is live, so a stop is requested; otherwise a start.
     */
    private fun onVideoCaseReport(session: Session, remote: Boolean, video: VideoModule, remoteState: RemoteState, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST ->
                if (remote) {
                    if (remoteState.isCameraEnabled) {
                        createRemoteCameraStopRequestedAsHost(caseReportId)
                    } else {
                        createRemoteCameraStartRequestedAsHost(caseReportId)
                    }
                } else {
                    if (video.isSending()) {
                        createCameraStopRequestedAsHost(caseReportId)
                    } else {
                        createCameraStartRequestedAsHost(caseReportId)
                    }
                }
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                if (video.isSending()) {
                    createCameraStopRequested(session.config.role().name)
                } else {
                    createCameraStartRequested(session.config.role().name)
                }
            }
        }
    }

    /**
     * Remote host: remoteState.isCameraPaused true requests a resume, false a pause. Local and
     * guest: a resume is chosen only when the producer is a MyVideoProducer, video is sending and
     * the producer is paused; every other case, including a null or different producer, becomes a
     * pause request.
     */
    private fun onVideoPauseResume(session: Session, remote: Boolean, video: VideoModule, videoProducer: VideoProducer?, remoteState: RemoteState, caseReportId: String): CaseReportV3Request {
        return when (session.config.role()) {
            Session.Role.HOST -> {
                if (remote) {
                    if (remoteState.isCameraPaused) {
                        createRemoteCameraResumeRequestedAsHost(caseReportId)
                    } else {
                        createRemoteCameraPauseRequestedAsHost(caseReportId)
                    }
                } else {
                    if (videoProducer is MyVideoProducer) {
                        if (video.isSending() && videoProducer.isPaused) {
                            createCameraResumeRequestedAsHost(caseReportId)
                        } else {
                            createCameraPauseRequestedAsHost(caseReportId)
                        }
                    } else {
                        createCameraPauseRequestedAsHost(caseReportId)
                    }
                }
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                if (videoProducer is MyVideoProducer) {
                    if (video.isSending() && videoProducer.isPaused) {
                        createCameraResumeRequested(session.config.role().name)
                    } else {
                        createCameraPauseRequested(session.config.role().name)
                    }
                } else {
                    createCameraPauseRequested(session.config.role().name)
                }
            }
        }
    }

    /**
     * Asks for the opposite side from the current one: a FRONT source leads to a rear request and
     * any other source to a front request. The remote host request also carries the role name.
     * Locally only a MyVideoProducerCameraView has a source, so any other producer returns null
     * and the press is not reported.
     */
    private fun onVideoSource(session: Session, remote: Boolean, videoProducer: VideoProducer?, remoteState: RemoteState, caseReportId: String): CaseReportV3Request? {
        return when (session.config.role()) {
            Session.Role.HOST -> {
                if (remote) {
                    // The remote side's current camera comes from remoteState, not from the local
                    // producer.
                    if (remoteState.cameraSource() == VideoModule.CameraSource.FRONT) {
                        createRemoteCameraRearRequestedAsHost(caseReportId, session.config.role().name)
                    } else {
                        createRemoteCameraFrontRequestedAsHost(caseReportId, session.config.role().name)
                    }
                } else {
                    if (videoProducer is MyVideoProducerCameraView) {
                        if (videoProducer.getSource() == VideoModule.CameraSource.FRONT) {
                            createCameraRearRequestedAsHost(caseReportId)
                        } else {
                            createCameraFrontRequestedAsHost(caseReportId)
                        }
                    } else {
                        null
                    }
                }
            }
            Session.Role.GUEST, Session.Role.ATTENDEE -> {
                if (videoProducer is MyVideoProducerCameraView) {
                    if (videoProducer.getSource() == VideoModule.CameraSource.FRONT) {
                        createCameraRearRequested(session.config.role().name)
                    } else {
                        createCameraFrontRequested(session.config.role().name)
                    }
                } else {
                    null
                }
            }
        }
    }
}
