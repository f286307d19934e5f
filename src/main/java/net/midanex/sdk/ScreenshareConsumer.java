package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Consumer for remote streams.
 * <p>
 * A consumer is used to render remote streams. While the producer is used to handle local producer.
 *
 *
 */
public interface ScreenshareConsumer {
    /**
     * @return {@code true} if screenshare consumer is receiving frames, {@code false} otherwise.
     */
    boolean isStarted();

    /**
     * Bind a screenshare to the consumer.
     * 
     * @param call 
     * The corresponding call.
     */
    @WorkerThread
    void onBind(@NonNull Call call);

    /**
     * Notify consumer when a new frame is available.
     * <p>
     * Remote stream is displayed on another Android device.
     * <p>
     * Each frame can be considered as a bitmap.
     * <p>
     * Use this method to render {@link Frame} on an OpenGL surface, either Android Surface or raw
     * memory buffer; both should be fast and reasonably optimized.
     *
     * @param frame
     *            The {@link Frame} containing data related to the incoming shared video.
     *            <li/>
     *            This {@code Frame} is guaranteed to be readable within this callback, it is released immediately
     *            after. If you need to consume or process data later, make sure to copy {@code ByteBuffer}, or its
     *            content, to another buffer during this callback.
     */
    @WorkerThread
    void onFrame(@NonNull Frame frame);

    /**
     * An event that notifies consumers that the screenshare has started receiving.
     */
    @WorkerThread
    void onStart();

    /**
     * An event that notifies consumers that the screenshare has stopped receiving.
     */
    @WorkerThread
    void onStop();

    /**
     * Unbind a screenshare from the consumer.
     * <p>
     * This method will be called whenever the {@code Consumer} is no longer used.
     * <p>
     * After unbind is called, {@link #onBind(Call)} will be called again upon reuse.
     */
    @WorkerThread
    void onUnbind();
}
