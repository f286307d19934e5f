/*
 * Forwards calls to an AdvancedAnnotationsAPI only after a check. Layout, pause, resume and
 * standalone-mode calls pass only when the caller's anchor equals the stored anchor. Delete-all
 * and touch calls are refused when the role read from the session Config at call time is ATTENDEE.
 * After a standalone mode is applied, the change is reported to the case report repository.
 */
package com.lanmezo.universal.util

import android.view.View
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.universal.internal.report.di.caseReportComponent
import com.lanmezo.universal.internal.util.layoutOver
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.model.Session

internal class AdvancedAnnotationsWrapperImpl(
    private val advancedAnnotationsAPI: AdvancedAnnotationsAPI,
    private val sessionConfig: Config
) : AdvancedAnnotationsWrapper {

    /**
     * Set by the owner. While it is null, no anchor matches, because the anchor parameters are
     * non-null.
     */
    override var anchor : Any? = null

    override fun layoutOver(anchor: Any, view: View) {
        if(this.anchor == anchor) {
            advancedAnnotationsAPI.container.layoutOver(view)
        }
    }

    override fun pauseAnnotations(anchor: Any) {
        if(this.anchor == anchor) {
            advancedAnnotationsAPI.pauseAnnotations()
        }
    }

    override fun resumeAnnotations(anchor: Any) {
        if(this.anchor == anchor) {
            advancedAnnotationsAPI.resumeAnnotations()
        }
    }

    override fun processDeleteAll() {
        if (sessionConfig.role() != Session.Role.ATTENDEE) {
            advancedAnnotationsAPI.processDeleteAll()
        }
    }

    override fun processTouch(touch: AdvancedAnnotationsAPI.Touch, fromView: View): Boolean {
        // Attendees get false, as if the touch was not handled, and the API is not called.
        return if (sessionConfig.role() != Session.Role.ATTENDEE) advancedAnnotationsAPI.processTouch(
            touch,
            fromView
        ) else false
    }

    override fun selectStandaloneMode(anchor: Any, mode: AdvancedAnnotationsAPI.StandaloneMode) {
        if(this.anchor == anchor) {
            advancedAnnotationsAPI.selectStandaloneMode(mode)
            caseReportComponent.caseReportRepository.onAnnotationsModeChanged(sessionConfig)
        }
    }
}
