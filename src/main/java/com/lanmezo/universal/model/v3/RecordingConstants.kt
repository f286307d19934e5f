/*
 * Fixed strings that the recording request entity uses as its default type values and its default
 * event author.
 */
package com.lanmezo.universal.model.v3

class RecordingConstants {
    companion object {
        const val CaseReportEventsArrays = "caseReportEventsArrays"
        const val CaseReports = "caseReports"
        const val RecordingStarted = "recordingStarted"
        const val RecordingEnded = "recordingEnded"
        const val Author = "host"
    }
}
