/*
 * Combined result of getState: Pip values never involve a snapshot, and None comes from display
 * mode None or from preview and consumer both Gone without a visible snapshot.
 */
package com.lanmezo.meeting.ui

sealed class MeetingState {
    object PipConsumerOnly: MeetingState()
    object PipProducerOnly: MeetingState()
    object PipAll: MeetingState()
    object FullSnapshotOnly: MeetingState()
    object FullConsumerOnly: MeetingState()
    object FullProducerOnly: MeetingState()
    object FullSnapshotConsumer: MeetingState()
    object FullAll: MeetingState()
    object None: MeetingState()
}
