/*
 * Sealed state with two dataless cases, Visible and Gone.
 */
package com.lanmezo.meeting.ui

sealed class SnapshotState {
    object Visible : SnapshotState()
    object Gone : SnapshotState()
}
