package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/**
 * <b><u>Realtime Statistics</u></b>
 * <p>
 * Get insight regarding various statistics of the SDK.
 * <p>
 * Statistics give information regarding the interaction of the SDK with the network. Enable
 * developer and technical user to quickly analyze their current networking condition.
 * </p>
 */
public class StatsModule {

    public interface Native {
        /**
         * Default implementation backed by JNI; another Native can be supplied to the constructor.
         */
        Native JNI = new Native() {
            @Override
            public @NonNull Call.Stats callStats(@NonNull Call call) {
                return call.stats();
            }

            @Override
            public ByteBuffer dump() {
                return Jni.nDumpStats();
            }

            @Override
            public int networkLatency() {
                // Native value is microseconds; toMillis truncates, so 1999 us gives 1 ms.
                final long microseconds = Jni.nGetNetworkLatency();
                // Cast to int overflows only past roughly 24 days of latency.
                return (int)TimeUnit.MICROSECONDS.toMillis(microseconds);
            }

            @Override
            public String realTimePlatformName() {
                return Jni.nGetRealtimePlatformName();
            }
        };

        @NonNull
        Call.Stats callStats(@NonNull Call call);

        ByteBuffer dump();

        int networkLatency();

        String realTimePlatformName();
    }

    private final @NonNull Rtcc rtcc;

    private final @NonNull Native nativeInterface;

    public StatsModule(@NonNull final Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Get a dump of the SDK statistics.
     *
     * @return {@link ByteBuffer} filled with the latest SDK statistics dump.
     */
    public ByteBuffer dump() {
        return this.nativeInterface.dump();
    }

    /**
     * @return The latest network latency, in milliseconds.
     *
     */
    public int networkLatency() {
        return this.nativeInterface.networkLatency();
    }

    /**
     * @return A human readable platform name for debugging, logs and notifications.
     *
     */
    public @Nullable String realTimePlatformName() {
        return this.nativeInterface.realTimePlatformName();
    }

    /**
     * @return The {@link Rtcc} instance this {@link StatsModule} is associated to.
     */
    public @NonNull Rtcc rtcc() {
        return this.rtcc;
    }

    /**
     * @return {@link Call.Stats} of the given call.
     */
    public @NonNull Call.Stats stats(@NonNull Call call) {
        // Delegates to the Native instance, which for JNI just returns call.stats().
        return this.nativeInterface.callStats(call);
    }
}
