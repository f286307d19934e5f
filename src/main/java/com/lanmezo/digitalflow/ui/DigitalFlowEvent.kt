/*
 * Declares the closed set of event types for the digital flow UI, each carrying only the data one
 * request needs; local actions form their own sealed subgroup, which can be matched as a group or
 * one type at a time.
 */
package com.lanmezo.digitalflow.ui

import com.lanmezo.codescanner.presenter.items.CodeScannerParameters
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.ocrcapture.item.OcrCaptureParameters
import com.lanmezo.pratik.permission.Permission
import java.net.URL

/**
 * Because the class is sealed, a when over these events can be exhaustive without an else branch.
 */
sealed class DigitalFlowEvent {

    /**
     * Every field is nullable, so an alert may lack an id, title, message or actions.
     */
    data class AlertEvent(
        val alertId: String?,
        val title: String?,
        val message: String?,
        val actions: List<Action>?,
    ) : DigitalFlowEvent() {
        /**
         * Only id may be null; label and style are required.
         */
        data class Action(
            val label: String,
            val style: String,
            val id: String?,
        )
    }

    /**
     * One event can dismiss several alerts at once.
     */
    data class DismissAlertEvent(val ids: List<String>) : DigitalFlowEvent()

    data class SetVideoWorkspaceEvent(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float
    ) : DigitalFlowEvent()

    object Close : DigitalFlowEvent()
    object CloseLocalAction: DigitalFlowEvent()

    sealed class StartLocalAction: DigitalFlowEvent() {
        data class OnOpenUrlInBrowserRequest(val url: URL): StartLocalAction()

        data class OnOpenUrlInWebViewRequest(val url: URL): StartLocalAction()

        data class OnOpenUrlInSelfRequest(val url: URL): StartLocalAction()

        data class OnMediaCaptureRequest(val mediaCaptureParameters: MediaCaptureParameters): StartLocalAction()

        data class OnOcrCaptureRequest(val ocrCaptureParameters: OcrCaptureParameters): StartLocalAction()

        data class OnCodeScannerRequest(val codeScannerParameters: CodeScannerParameters): StartLocalAction()

        data class OnVideoPreviewRequest(val path: String): StartLocalAction()

    }

    /**
     * The tag is a plain string carried alongside the permissions.
     */
    data class OnPermissionsRequest(
        val permissions: List<Permission>,
        val tag: String
    ): DigitalFlowEvent()
}
