/*
 * Base loop for frame fetch threads. run repeats until the thread is interrupted or torn down:
 * while paused it waits on lock, otherwise it calls the subclass's fetchAndDispatch. Each subclass
 * passes its cache to a native fetch call and routes the returned Frame to a consumer. Pausing
 * only clears isRunning, and the loop acts on it at its next check. Resuming sets the flag under
 * lock and notifies the waiting thread.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.util.OldLogger;

/**
 * Always running and pausable/resumable thread operating on the cache
 * to fetch frames from native code and dispatch them to their consumers.
 */
public abstract class FrameFetcherThread extends Thread {

    /**
     * Milliseconds slept after a null frame, so an empty source is polled about 20 times per
     * second (1000 / 50).
     */
    private static final int SLEEP_TIMEOUT = 50;

    /**
     * Monitor shared by the wait in run and the notify in doResume.
     */
    private final Object lock = new Object();
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);

    @NonNull
    final FrameCache cache;
    @NonNull
    final Call call;
    volatile boolean isRunning;
    private volatile boolean teardown;


    /**
     * Does not take the lock or wake the thread. A fetch already in progress completes, its frame
     * is dropped by the isRunning check in fetchAndDispatch, and the loop then blocks.
     */
    public void doPause() {
        log.d("doPause(" + getName() + ")");
        if (!this.isRunning) return;
        this.isRunning = false;
    }

    /**
     * The flag is set inside the lock. Because run re-checks isRunning under the same lock before
     * waiting, the notify cannot be lost between that check and the wait.
     */
    public void doResume() {
        log.d("doResume(" + getName() + ")");
        if (this.isRunning) return;
        synchronized (this.lock) {
            this.isRunning = true;
            this.lock.notify();
        }
    }

    /**
     * An interrupt while paused ends the thread through the inner catch. An interrupt during the
     * sleep in fetchAndDispatch ends it through the outer catch. The teardown flag and the
     * interrupt flag are also checked on every pass.
     */
    @Override
    public void run() {
        try {
            while (!currentThread().isInterrupted()) {
                if (this.teardown) return;
                if (!this.isRunning) {
                    try {
                        synchronized (this.lock) {
                            if (!this.isRunning) this.lock.wait();
                        }
                    } catch (InterruptedException e) {
                        log.i(getName() + " interrupted [paused]");
                        return;
                    }
                }
                fetchAndDispatch();
            }
        } catch (InterruptedException e) {
            log.i(getName() + " interrupted [active]");
        }
    }

    /**
     * Both flags are set before interrupt(), so a thread woken from wait or sleep, or reaching the
     * next loop check, exits instead of fetching again.
     */
    public void teardown() {
        log.d("teardown(" + getName() + ")");
        this.isRunning = false;
        this.teardown = true;
        interrupt();
    }

    /**
     * Every fetcher starts paused; nothing is fetched until doResume is called.
     */
    public FrameFetcherThread(@NonNull String name, @NonNull Call call, @NonNull FrameCache cache) {
        super(name);
        this.call = call;
        this.cache = cache;
        this.isRunning = false;
    }

    public abstract void fetchAndDispatch() throws InterruptedException;

    /**
     * Runs at minimum priority and starts itself in its constructor.
     */
    public static class ScreenshareFrameFetcherThread extends FrameFetcherThread {

        public ScreenshareFrameFetcherThread(@NonNull Call call, @NonNull FrameCache cache) {
            super("ScreenshareFrameFetcherThread", call, cache);
            log.d("new ScreenshareFrameFetcherThread()");
            setPriority(Thread.MIN_PRIORITY);
            start();
        }

        /**
         * A frame fetched after a pause is discarded. A null frame causes a SLEEP_TIMEOUT
         * back-off. A frame with no consumer, or whose consumer is not started, is dropped without
         * sleeping.
         */
        @Override
        public void fetchAndDispatch() throws InterruptedException {
            Frame frame = Jni.nCallGetShareFrame(this.cache);
            if (!isRunning) {
                log.i("Screenshare fetcher Thread is [paused]");
                return;
            }
            if (frame == null) {
                log.i("Fetched screenshare frame is [null]");
                Thread.sleep(SLEEP_TIMEOUT);
                return;
            }
            ScreenshareConsumer consumer = this.call.screenshare().consumer();
            if (consumer == null) {
                log.i("Fetched screenshare frame but [ScreenshareConsumer] is null");
                return;
            }
            if (!consumer.isStarted()) {
                log.w("Fetched screenshare frame but [ScreenshareConsumer] is not started");
                return;
            }
            consumer.onFrame(frame);
        }
    }

    /**
     * Runs at normal priority and starts itself in its constructor.
     */
    public static class VideoFrameFetcherThread extends FrameFetcherThread {

        public VideoFrameFetcherThread(@NonNull Call call, @NonNull FrameCache cache) {
            super("VideoFrameFetcherThread", call, cache);
            log.d("new VideoFrameFetcherThread()");
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        /**
         * In a conference, a frame keyed MAIN_SPEAKER_PID goes to the active speaker and any other
         * key goes to the participant with that pid. Outside a conference, every frame goes to the
         * call's single participant.
         */
        @Override
        public void fetchAndDispatch() throws InterruptedException {
            Frame frame = Jni.nCallGetVideoFrame(this.cache);
            if (!isRunning) {
                log.i("Video fetcher Thread is [paused]");
                return;
            }
            if (frame == null) {
                log.i("Fetched video frame is [null]");
                Thread.sleep(SLEEP_TIMEOUT);
                return;
            }
            Participant participant;
            if (this.call.isConference()) {
                if (frame.pid == Frame.MAIN_SPEAKER_PID) {
                    participant = this.call.conference().activeSpeaker();
                } else {
                    participant = this.call.conference().participant(frame.pid);
                }
            } else {
                participant = this.call.participant();
            }
            if (participant == null) {
                log.w("Fetched video frame but [Participant " + frame.id + "] is null");
                return;
            }
            VideoConsumer videoConsumer = participant.videoConsumer();
            if (videoConsumer == null) {
                if (log.i())
                    log.i("Fetched video frame but [VideoConsumer of participant " + frame.id + "] is null");
                return;
            }
            // Removing the key from the cache triggers FrameCache.entryRemoved, which recycles
            // this bitmap; the next acquire for that key creates a fresh frame.
            if (!participant.isSendingVideo()) {
                log.w("Fetched video frame but [Participant " + frame.id + "] is not sending video -> dropping frame");
                this.cache.remove(frame.id);
                return;
            }
            if (!videoConsumer.isStarted()) {
                log.w("Fetched video frame but [" + getClass().getName() + "@" + Integer.toHexString(hashCode()) + " of participant " + frame.id + "] is not started");
                return;
            }
            videoConsumer.onFrame(frame);
        }
    }

    /**
     * Exposes the shared ENGINE logger used by both fetcher threads.
     */
    public static OldLogger getLogger() {
        return log;
    }
}
