/*
 * A receiver of a participant's video frames within a call, with bind, start, frame, stop and
 * unbind callbacks declared for worker threads.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

public interface VideoConsumer {
	boolean isStarted();
	@Nullable
	Participant participant();

	@WorkerThread
	void onBind(@NonNull Call call, @NonNull Participant participant);
	@WorkerThread
	void onStart();
	@WorkerThread
	void onFrame(@NonNull Frame frame);
	@WorkerThread
	void onStop();
	@WorkerThread
	void onUnbind();
}
