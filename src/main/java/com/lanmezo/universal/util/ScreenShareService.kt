/*
 * Ends or hands off screen casting on a call. stopScreenCast stops locally only while the share
 * module is sending through a ScreenCastOverlay producer in SCREEN mode. In that case it unloads
 * the overlay, clears the mode and calls resumePendingScreenShareOrStop. Otherwise it only sends
 * STOPPED_SCREENCAST over the data channel and never calls the listener.
 * resumePendingScreenShareOrStop switches to WEB mode when a web share URL is pending. If none is
 * pending, it releases and stops the share and reports the stop.
 */
package com.lanmezo.universal.util

import android.content.Context
import android.text.TextUtils
import com.lanmezo.common.DataChannelAction
import com.lanmezo.universal.internal.report.di.caseReportComponent
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.ui.ScreenshareProducerMode
import com.lanmezo.universal.internal.util.DelayedStopShareRestartVideo
import com.lanmezo.universal.model.Session
import net.midanex.sdk.Call
import net.midanex.sdk.DataChannelModule
import net.midanex.sdk.Rtcc
import net.midanex.sdk.ScreenshareModule

/**
 * Resumes the pending web screen share if there is one.
 *
 * Otherwise stops the ongoing casting.
 */
internal fun resumePendingScreenShareOrStop(
    call : Call,
    session: Session,
    listener : (() -> Unit)? = null
) {
    val shareModule: ScreenshareModule = call.screenshare()
    // A pending URL only sets the mode to WEB; the producer is neither released nor stopped.
    if(!TextUtils.isEmpty(session.parameters.screenshareWebUrl)) {
        session.parameters.screenshareProducerMode = ScreenshareProducerMode.WEB
    } else {
        session.parameters.screenshareProducerMode = null
        if (session.parameters.restartVideoAfterPicture) {
            // Cleared before use, so a later call does not schedule the video restart again.
            session.parameters.restartVideoAfterPicture = false
            // Can we start video immediately?
            if(!call.video().isSending()) {
                // No? Let's wait until we resumed
                Rtcc.instance().bus().register(DelayedStopShareRestartVideo(call))
            }
        }
        shareModule.releaseProducer()
        shareModule.stop()
        caseReportComponent.caseReportRepository.onScreencastStopped(session)
    }
    // Runs in both branches, after any stop.
    listener?.invoke()
}

/**
 * Stops any ongoing casting.
 *
 * @see resumePendingScreenShareOrStop
 */
internal fun stopScreenCast(
    context: Context,
    call : Call,
    session: Session,
    dc: DataChannelModule,
    listener : (() -> Unit)? = null
) {
    val shareModule: ScreenshareModule = call.screenshare()
    val producer = shareModule.producer()
    val isSending = shareModule.isSending
    val producerMode = session.parameters.screenshareProducerMode
    if (isSending && producer is ScreenCastOverlay && producerMode == ScreenshareProducerMode.SCREEN) {
        ScreenCastOverlay.unload(context)
        session.parameters.screenshareProducerMode = null
        resumePendingScreenShareOrStop(call, session, listener)
    } else {
        DataChannelAction.STOPPED_SCREENCAST.send(dc)
    }
}
