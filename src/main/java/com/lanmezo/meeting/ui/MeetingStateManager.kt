/*
 * Maps a display mode plus preview, consumer and snapshot visibility onto one MeetingState.
 * getState dispatches on the mode, handing Full to handleFullMode and Pip to handlePipMode, and
 * Pip mode never looks at the snapshot.
 */
package com.lanmezo.meeting.ui

fun getState(
		meetingDisplayMode: MeetingDisplayMode,
		cameraPreviewState: CameraPreviewState,
		consumerState: ConsumerState,
		snapShotState: SnapshotState
): MeetingState {
	return when (meetingDisplayMode) {
		MeetingDisplayMode.Full -> handleFullMode(cameraPreviewState, consumerState, snapShotState)
		MeetingDisplayMode.Pip -> handlePipMode(cameraPreviewState, consumerState)
		MeetingDisplayMode.None -> MeetingState.None
	}
}

/**
 * The snapshot is tested first, so while it is Visible the camera preview is ignored: preview
 * Visible, consumer Gone and snapshot Visible gives FullSnapshotOnly, not FullProducerOnly.
 */
fun handleFullMode(cameraPreviewState: CameraPreviewState, consumerState: ConsumerState, snapShotState: SnapshotState): MeetingState = when {
	snapShotState == SnapshotState.Visible -> when {
		consumerState == ConsumerState.Gone -> MeetingState.FullSnapshotOnly
		else -> MeetingState.FullSnapshotConsumer
	}
	cameraPreviewState == CameraPreviewState.Gone -> when {
		consumerState == ConsumerState.Gone -> MeetingState.None
		else -> MeetingState.FullConsumerOnly
	}
	cameraPreviewState == CameraPreviewState.Visible -> when {
		consumerState == ConsumerState.Gone -> MeetingState.FullProducerOnly
		else -> MeetingState.FullAll
	}
	else -> throw NoWhenBranchMatchedException()
}

/**
 * Both Gone gives None, the same result Full mode gives when no snapshot is visible.
 */
fun handlePipMode(cameraPreviewState: CameraPreviewState, consumerState: ConsumerState): MeetingState = when (cameraPreviewState) {
	CameraPreviewState.Gone -> when (consumerState) {
		ConsumerState.Gone -> MeetingState.None
		else -> MeetingState.PipConsumerOnly
	}
	CameraPreviewState.Visible -> when {
		consumerState == ConsumerState.Gone -> MeetingState.PipProducerOnly
		else -> MeetingState.PipAll
	}
	else -> throw NoWhenBranchMatchedException()
}
