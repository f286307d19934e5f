/*
 * Selects the branch getState takes; None always yields MeetingState.None.
 */
package com.lanmezo.meeting.ui

sealed class MeetingDisplayMode {
    object Full : MeetingDisplayMode()
    object Pip : MeetingDisplayMode()
    object None : MeetingDisplayMode()
}
