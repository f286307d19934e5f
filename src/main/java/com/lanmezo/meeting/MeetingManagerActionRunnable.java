/*
 * Runnable that holds a MeetingManager and an int code and, when run, calls one of three static
 * operations on that manager, picked by the code.
 */
package com.lanmezo.meeting;

public final class MeetingManagerActionRunnable implements Runnable {
	public final MeetingManager manager;
	public final int action;

	public MeetingManagerActionRunnable(MeetingManager manager, int action) {
		this.action = action;
		this.manager = manager;
	}

	@Override
	public final void run() {
		// action selects which manager operation is posted
		switch (action) {
		case 0:
			MeetingManager$updateConsumer$1.addConsumerView(manager);
			break;
		case 1:
			MeetingManager.dispatchNextEvent(manager);
			break;
		// Negative codes and any code above 1 also end up here.
		default:
			MeetingManager.stopGps(manager);
			break;
		}

	}

}
