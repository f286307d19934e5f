/*
 * Video source bound to a call: VideoModule calls onBind, then onStart and onStop as sending
 * changes, then onUnbind when replaced.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public interface VideoProducer {
    boolean isStarted();

    @WorkerThread
    void onBind(@NonNull Call videoCall, @NonNull Sink.Video sink);

    @WorkerThread
    void onStart();

    @WorkerThread
    void onStop();

    @WorkerThread
    void onUnbind();
}
