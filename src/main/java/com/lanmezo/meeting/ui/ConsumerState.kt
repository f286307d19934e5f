/*
 * Two-valued visibility flag that handleFullMode and handlePipMode use to pick a MeetingState.
 */
package com.lanmezo.meeting.ui

sealed class ConsumerState {
    object Gone : ConsumerState()
    object Visible : ConsumerState()
}
