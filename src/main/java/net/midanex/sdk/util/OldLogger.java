/*
 * Wraps the shared Logger.INSTANCE with per-tag loggers that prefix each message with their tag
 * and drop it unless the instance's cached level flag allows that severity. Instances are cached
 * by key in a static map, so get() with the same key returns the same object. A new instance
 * starts at the current global level, and setGlobalLevel() stores a new global level and pushes it
 * to every cached instance. Level changes recompute the five flags and notify registered
 * listeners. Formatting variants fall back to logging the raw message plus the argument list when
 * the format string and arguments do not fit.
 */
package net.midanex.sdk.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

public class OldLogger {

    @NonNull
    private final static Map<String, OldLogger> loggers = new HashMap<>();
    /**
     * Volatile so a level written by setGlobalLevel() is seen by threads that create loggers
     * afterwards.
     */
    private static volatile int defaultLevel = Log.INFO;
    @NonNull
    private final String tag;
    /**
     * Fixed to Locale.US so formatted numbers do not depend on the device locale.
     */
    @NonNull
    private final Locale locale = Locale.US;
    /**
     * Declared before the flags below because field initializers run in text order and each flag
     * reads lvl through isLoggable().
     */
    private int lvl = defaultLevel;
    private boolean verboseEnabled = isLoggable(Log.VERBOSE);
    private boolean debugEnabled = isLoggable(Log.DEBUG);
    private boolean infoEnabled = isLoggable(Log.INFO);
    private boolean warnEnabled = isLoggable(Log.WARN);
    private boolean errorEnabled = isLoggable(Log.ERROR);
    @Nullable
    private ArrayList<Listener> listeners;

    private OldLogger(@NonNull String tag) {
        this.tag = tag;
    }

    @NonNull
    public static OldLogger get(@NonNull Internal tag) {
        // Uses "_" plus the constant name as the cache key but the bare name as the tag, so
        // get(Internal.CALL) and get("CALL") yield separate instances with the same tag.
        final String name = tag.name();
        return get("_" + name, name);
    }

    public static void debug() {
        setGlobalLevel(Log.DEBUG);
    }

    public static void error() {
        setGlobalLevel(Log.ERROR);
    }

    public static int getGlobalLevel() {
        return defaultLevel;
    }

    public static void info() {
        setGlobalLevel(Log.INFO);
    }

    /**
     * Set level for all loggers
     *
     * @param level one of the logger levels
     */
    public static void setGlobalLevel(int level) {
        // Logs through Logger.INSTANCE directly, so this message is not subject to any OldLogger
        // level.
        Logger.INSTANCE.i("Setting global Logger level to " + level, null);
        // Written before the loop so loggers created afterwards also start at the new level.
        defaultLevel = level;
        // Holding the map lock keeps get() from adding entries while the loop iterates.
        synchronized (loggers) {
            for (final Map.Entry<String, OldLogger> entry : loggers.entrySet()) {
                entry.getValue().setLevel(level);
            }
        }
    }

    public static void verbose() {
        setGlobalLevel(Log.VERBOSE);
    }

    public static void warn() {
        setGlobalLevel(Log.WARN);
    }

    /**
     * The list is created lazily on the first listener; duplicates are kept, so a listener added
     * twice is notified twice.
     */
    public void addListener(@NonNull Listener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public boolean d() {
        return debugEnabled;
    }

    public boolean e() {
        return errorEnabled;
    }

    private boolean isLoggable(int level) {
        // Relies on Android's ascending level constants: with lvl at Log.INFO, verbose and debug
        // are off while info, warn and error are on.
        return lvl <= level;
    }

    public boolean i() {
        return infoEnabled;
    }

    public void removeListener(@NonNull Listener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Set level of current instance
     *
     * @param level one of the logger levels
     */
    public void setLevel(int level) {
        // An unchanged level returns early, so listeners hear only real changes.
        if (this.lvl == level) {
            return;
        }
        this.lvl = level;
        verboseEnabled = isLoggable(Log.VERBOSE);
        debugEnabled = isLoggable(Log.DEBUG);
        infoEnabled = isLoggable(Log.INFO);
        warnEnabled = isLoggable(Log.WARN);
        errorEnabled = isLoggable(Log.ERROR);
        if (listeners != null) {
            for (final Listener listener : listeners) {
                listener.onLoggerLevelChanged(this, level);
            }
        }
    }

    /**
     * The trace methods skip the level check and always forward at verbose severity.
     */
    public void trace(String message) {
        Logger.INSTANCE.v(tag + message, null);
    }

    public boolean v() {
        return verboseEnabled;
    }

    public boolean w() {
        return warnEnabled;
    }

    public void d(String message) {
        if (debugEnabled) {
            Logger.INSTANCE.d(tag + message, null);
        }
    }

    public void e(String message) {
        if (errorEnabled) {
            Logger.INSTANCE.e(tag + message, null);
        }
    }

    public void i(String message) {
        if (infoEnabled) {
            Logger.INSTANCE.i(tag + message, null);
        }
    }

    public void trace(String message, @Nullable Throwable e) {
        Logger.INSTANCE.v(tag + message, e);
    }

    public void v(String message) {
        if (verboseEnabled) {
            Logger.INSTANCE.v(tag + message, null);
        }
    }

    public void w(String message) {
        if (warnEnabled) {
            Logger.INSTANCE.w(tag + message, null);
        }
    }

    /**
     * If formatting throws, the raw message and the argument list are logged at verbose with the
     * exception attached.
     */
    public void trace(String message, @Nullable Object... args) {
        try {
            Logger.INSTANCE.v(tag + String.format(locale, message, args), null);
        } catch (IllegalFormatException ignored) {
            Logger.INSTANCE.v(tag + message + " -> " + Arrays.toString(args), ignored);
        }
    }

    public void d(String message, @Nullable Throwable e) {
        if (debugEnabled) {
            Logger.INSTANCE.d(tag + message, e);
        }
    }

    /**
     * Passes the throwable's text from Utils.printStackTrace() as part of the message rather than
     * as the throwable argument.
     */
    public void e(@NonNull Throwable e) {
        if (errorEnabled) {
            Logger.INSTANCE.e(tag + Utils.printStackTrace(e), null);
        }
    }

    public void i(String message, @Nullable Throwable e) {
        if (infoEnabled) {
            Logger.INSTANCE.i(tag + message, e);
        }
    }

    /**
     * On a format mismatch the fallback goes out at error severity, not verbose, with the
     * IllegalFormatException attached; the d, i and w variants do the same.
     */
    public void v(String message, @Nullable Object... args) {
        if (verboseEnabled) {
            try {
                Logger.INSTANCE.v(tag + String.format(locale, message, args), null);
            } catch (IllegalFormatException ignored) {
                Logger.INSTANCE.e(tag + message + " -> " + Arrays.toString(args), ignored);
            }
        }
    }

    public void w(String message, @Nullable Throwable e) {
        if (warnEnabled) {
            Logger.INSTANCE.w(tag + message, e);
        }
    }

    public void d(String message, @Nullable Object... args) {
        if (debugEnabled) {
            try {
                Logger.INSTANCE.d(tag + String.format(locale, message, args), null);
            } catch (IllegalFormatException ignored) {
                Logger.INSTANCE.e(tag + message + " -> " + Arrays.toString(args), ignored);
            }
        }
    }

    public void e(String message, @Nullable Throwable e) {
        if (errorEnabled) {
            Logger.INSTANCE.e(tag + message, e);
        }
    }

    public void i(String message, @Nullable Object... args) {
        if (infoEnabled) {
            try {
                Logger.INSTANCE.i(tag + String.format(locale, message, args), null);
            } catch (IllegalFormatException ignored) {
                Logger.INSTANCE.e(tag + message + " -> " + Arrays.toString(args), ignored);
            }
        }
    }

    public void w(String message, @Nullable Object... args) {
        if (warnEnabled) {
            try {
                Logger.INSTANCE.w(tag + String.format(locale, message, args), null);
            } catch (IllegalFormatException ignored) {
                Logger.INSTANCE.e(tag + message + " -> " + Arrays.toString(args), ignored);
            }
        }
    }

    public void v(String message, @Nullable Throwable e) {
        if (verboseEnabled) {
            Logger.INSTANCE.v(tag + message, e);
        }
    }

    @NonNull
    public static OldLogger get(@NonNull String tag) {
        return get(tag, tag);
    }

    public void e(String message, @Nullable Object... args) {
        if (errorEnabled) {
            try {
                Logger.INSTANCE.e(tag + String.format(locale, message, args), null);
            } catch (IllegalFormatException ignored) {
                Logger.INSTANCE.e(tag + message + " -> " + Arrays.toString(args), ignored);
            }
        }
    }

    @NonNull
    private static OldLogger get(@NonNull String key, @NonNull String tag) {
        synchronized (loggers) {
            final OldLogger old = loggers.get(key);
            if (null != old) {
                return old;
            }
            final OldLogger logger = new OldLogger(tag);
            loggers.put(key, logger);
            return logger;
        }
    }

    public int getLevel() {
        return lvl;
    }

    /**
     * Called from setLevel() on the thread that changes the level, after the flags are recomputed.
     */
    public interface Listener {

        void onLoggerLevelChanged(@NonNull OldLogger logger, int level);
    }

    public enum Internal {
        ENGINE, EVENT_BUS, DATA_CHANNEL, CALL, ROSTER, PRESENCE, PARTICIPANT, MEETING_POINT,
        VIDEO_CONSUMER, VIDEO_PRODUCER, SCREENSHARE_CONSUMER, SCREENSHARE_PRODUCER, CAMERA, NATIVE, CACHE,
        VIDEO, SCREEN_SHARE, SINK, RECORDING, CONFERENCE, AUDIO, FRAME_FETCHER, USER, ACD, TEST,
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
    }
}
