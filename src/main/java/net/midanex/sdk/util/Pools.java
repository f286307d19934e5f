/*
 * Gives the SDK its own name for the object pool type; the pooling itself comes from androidx.
 */
package net.midanex.sdk.util;

/**
 * Object pools, handed on to {@link androidx.core.util.Pools}.
 */
public final class Pools {

    private Pools() {
    }

    /**
     * A thread-safe pool keeping at most {@code maxPoolSize} released instances.
     */
    public static class SynchronizedPool<T> extends androidx.core.util.Pools.SynchronizedPool<T> {

        /**
         * maxPoolSize must be above zero, since the androidx pool rejects it otherwise.
         */
        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
