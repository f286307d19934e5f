/*
 * Couples one video fetcher thread and one screenshare fetcher thread with their own frame caches.
 * Both threads are started, paused, in their constructors. startX and stopX resume and pause them,
 * and do nothing once teardown has run. Teardown is one-way: it flags the object, stops both
 * threads, waits for them to finish, and only then empties both caches.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.util.OldLogger;

/**
 * Lightweight class which simply manages two threads: VideoFrameFetcherThread
 * and ScreenshareFrameFetcherThread.
 */
public final class FrameFetcher {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.FRAME_FETCHER);

    /**
     * At most five participant frames stay cached for video; the least recently used one is
     * evicted and its bitmap recycled.
     */
    private static final int VIDEO_CACHE_SIZE = 5;

    /**
     * Screenshare keeps a single frame.
     */
    private static final int SCREENSHARE_CACHE_SIZE = 1;

    @NonNull
    final FrameCache videoFrameCache;
    @NonNull
    final FrameCache screenshareFrameCache;

    @NonNull
    private final FrameFetcherThread.VideoFrameFetcherThread video;
    @NonNull
    private final FrameFetcherThread.ScreenshareFrameFetcherThread share;

    /**
     * Volatile so that start and stop calls on other threads see teardown right away.
     */
    private volatile boolean isTeardown;

    private boolean ensureNotTeardown() {
        if (this.isTeardown) {
            log.i("FrameFetcher must not be [teardown]");
            return false;
        }
        return true;
    }

    public FrameFetcher(@NonNull Call call) {
        this.videoFrameCache = new FrameCache(VIDEO_CACHE_SIZE);
        this.screenshareFrameCache = new FrameCache(SCREENSHARE_CACHE_SIZE);
        this.video = new FrameFetcherThread.VideoFrameFetcherThread(call, this.videoFrameCache);
        this.share = new FrameFetcherThread.ScreenshareFrameFetcherThread(call, this.screenshareFrameCache);
    }

    public void startShare() {
        if (!ensureNotTeardown()) return;
        this.share.doResume();
    }

    public void startVideo() {
        if (!ensureNotTeardown()) return;
        this.video.doResume();
    }

    public void stopShare() {
        if (!ensureNotTeardown()) return;
        this.share.doPause();
    }

    public void stopVideo() {
        if (!ensureNotTeardown()) return;
        this.video.doPause();
    }

    /**
     * The order matters. The flag goes first so that later start/stop calls are ignored. Both
     * threads are signalled and joined before the caches are emptied, so bitmaps are recycled only
     * after no fetcher can still be using them.
     */
    public void teardown() {
        this.isTeardown = true;
        this.video.teardown();
        this.share.teardown();
        awaitStop(this.video);
        awaitStop(this.share);
        this.videoFrameCache.teardown();
        this.screenshareFrameCache.teardown();
    }

    /**
     * Returns at once when called on the thread itself, since joining oneself would block forever.
     * An interrupt does not abort the wait: join is retried, and the interrupt flag is restored
     * afterwards.
     */
    private static void awaitStop(@NonNull Thread thread) {
        if (thread == Thread.currentThread()) return;
        boolean interrupted = false;
        while (true) {
            try {
                thread.join();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) Thread.currentThread().interrupt();
    }
}
