/*
 * Holds immutable Opus audio and VP8 video encoder settings, each assembled through a fluent
 * builder obtained from the static audio() or video() factory. Each build() copies the builder's
 * current field values into a new value object, so one builder can produce several objects and
 * later setter calls do not alter objects already built.
 */
package net.midanex.sdk.util;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class EncodingParameters {

    /**
     * Private so the class serves only as a namespace for the factories and nested types.
     */
    private EncodingParameters() {
    }

    public static Audio.Builder audio() {
        return new Audio.Builder();
    }

    public static Video.Builder video() {
        return new Video.Builder();
    }

    public static final class Audio {

        private final int opusBitrate, opusComplexity;

        /**
         * Takes complexity before bitrate, the reverse of the field declaration; build() passes
         * its arguments in this same order.
         */
        private Audio(int opusComplexity, int opusBitrate) {
            this.opusComplexity = opusComplexity;
            this.opusBitrate = opusBitrate;
        }

        public int opusBitrate() {
            return opusBitrate;
        }

        public int opusComplexity() {
            return opusComplexity;
        }

        @NonNull
        @Override
        public String toString() {
            return "Audio{" +
                    "opusComplexity=" + opusComplexity +
                    ", opusBitrate=" + opusBitrate +
                    '}';
        }

        public static final class Builder {

            /**
             * The IntRange bounds are lint hints for callers; the setters store whatever they
             * receive without a runtime check. This field has no initializer, so it reaches
             * build() as 0 unless set.
             */
            @IntRange(from = 16000, to = 64000)
            private int opusBitrate;

            @IntRange(from = 0, to = 10)
            private int opusComplexity;

            /**
             * Each call creates a new Audio from the current values, so the builder stays
             * reusable.
             */
            public Audio build() {
                return new Audio(opusComplexity, opusBitrate);
            }

            public Builder opusBitrate(@IntRange(from = 16000, to = 64000) int opusBitrate) {
                this.opusBitrate = opusBitrate;
                return this;
            }

            public Builder opusComplexity(@IntRange(from = 0, to = 10) int opusComplexity) {
                this.opusComplexity = opusComplexity;
                return this;
            }
        }
    }


    public static final class Video {

        private final int vp8CpuUsage, threads;

        private final boolean noiseSensitivity;

        public Video(int vp8CpuUsage, int threads, boolean noiseSensitivity) {
            this.vp8CpuUsage = vp8CpuUsage;
            this.threads = threads;
            this.noiseSensitivity = noiseSensitivity;
        }

        public boolean noiseSensitivity() {
            return noiseSensitivity;
        }

        public int threads() {
            return threads;
        }

        public int vp8CpuUsage() {
            return vp8CpuUsage;
        }

        @NonNull
        @Override
        public String toString() {
            return "Video{" +
                    "vp8CpuUsage=" + vp8CpuUsage +
                    ", threads=" + threads +
                    ", noiseSensitivity=" + noiseSensitivity +
                    '}';
        }

        public static final class Builder {

            /**
             * Starts at -4 unless changed; the setter is annotated for -16 to 16.
             */
            @IntRange(from = -16, to = 16)
            private int vp8CpuUsage = -4;

            /**
             * The starting value 0 is also the lower end of the annotated range.
             */
            @IntRange(from = 0, to = 8)
            private int threads = 0;

            private boolean noiseSensitivity = false;

            /**
             * Snapshots all three current values into a new Video; further setter calls affect
             * only later builds.
             */
            public Video build() {
                return new Video(vp8CpuUsage, threads, noiseSensitivity);
            }

            public Builder noiseSensitivity(boolean noiseSensitivity) {
                this.noiseSensitivity = noiseSensitivity;
                return this;
            }

            public Builder threads(@IntRange(from = 0, to = 8) int threads) {
                this.threads = threads;
                return this;
            }

            public Builder vp8CpuUsage(@IntRange(from = -16, to = 16) int vp8CpuUsage) {
                this.vp8CpuUsage = vp8CpuUsage;
                return this;
            }
        }
    }
}
