package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Produce local screen share frames for remote devices to render.
 * <p>
 * A producer is used to send local screen share. While the consumer is used to render remote stream.
 *
 * 
 */
public interface ScreenshareProducer {

    /**
     * @return {@code true} if the producer is running, {@code false} otherwise.
     *
     */
    boolean isStarted();

    /**
     * Bind to a {@link Call}.
     * 
     * @param call
     *            The corresponding call.
     * @param sink
     *            The {@link Sink.Screenshare} related to this call, which is primarily used to forward
     *            frames to remote devices.
     */
    @WorkerThread
    void onBind(@NonNull Call call, @NonNull Sink.Screenshare sink);

    /**
     * An event that notifies the producer that the screen share has started.
     *
     */
    @WorkerThread
    void onStart();

    /**
     * An event that notifies the producer that the screen share has stopped.
     *
     */
    @WorkerThread
    void onStop();

    /**
     * Unbind a {@link Call} from this {@link ScreenshareProducer}.
     *
     */
    @WorkerThread
    void onUnbind();
}
