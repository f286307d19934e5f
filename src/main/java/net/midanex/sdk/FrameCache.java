/*
 * LRU cache that keeps one reusable Frame per participant key. acquire returns the cached frame,
 * creating it or resizing it in place as needed, and records the key for lastFrame. Every removal
 * path, whether eviction, explicit remove, replacement or teardown's evictAll, runs entryRemoved,
 * which recycles the bitmap being dropped.
 */
package net.midanex.sdk;

import android.util.LruCache;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import net.midanex.sdk.util.OldLogger;

/**
 * Manages a cache of {@link Frame}s, one per pid.
 */
@Keep
public class FrameCache extends LruCache<Integer, Frame> {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CACHE);

    @Nullable
    private Integer lastKey;


    private synchronized String dump() {
        return super.toString() + " size: " + size();
    }

    /**
     * For example, acquire(4096, 640, 360) uses key -1. If a 320x180 frame is cached under that
     * key, its bitmap is recycled and replaced, and the same Frame object is returned.
     */
    @Keep
    public synchronized Frame acquire(int id, int width, int height) {
        // id 4096 denotes the main speaker
        Integer key = id == 4096 ? Frame.MAIN_SPEAKER_PID : id;
        this.lastKey = key;
        Frame frame = get(key);
        if (frame == null) {
            frame = Frame.create(key, width, height);
            log.d(frame + " created");
            put(key, frame);
        } else if (frame.bitmap.getWidth() != width || frame.bitmap.getHeight() != height) {
            frame.resizeBitmap(width, height);
            log.d(frame + " resized");
        }
        return frame;
    }

    public synchronized void teardown() {
        log.d("teardown()");
        evictAll();
        this.lastKey = null;
        log.d(dump());
    }

    /**
     * LruCache calls this for eviction, remove, replacing put and evictAll. The old bitmap is
     * recycled in every case, so a dropped frame can no longer be used.
     */
    @Override
    public void entryRemoved(boolean evicted, Integer key, Frame oldValue, Frame newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (newValue != null) {
            if (log.d())
                log.d("%s replaced by %s", String.valueOf(oldValue), String.valueOf(newValue));
        } else {
            if (log.d())
                log.d("%s removed", String.valueOf(oldValue));
        }
        oldValue.bitmap.recycle();
    }

    /**
     * maxSize counts entries, because sizeOf keeps LruCache's default of 1 per entry.
     */
    public FrameCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Reads lastKey once into a local. The result is null after teardown, or when that entry has
     * since been evicted.
     */
    @Nullable
    public Frame lastFrame() {
        Integer lastKey = this.lastKey;
        if (lastKey == null)
            return null;
        return get(lastKey);
    }

}
