// Stand-in for androidx.camera.video.VideoRecordEvent (CameraX): the start and the end of a recording.
package androidx.camera.video;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class VideoRecordEvent {

    VideoRecordEvent() {
    }

    /**
     * Unlike CameraX, where every event carries the output options and recording stats, this start
     * event carries nothing.
     */
    public static final class Start extends VideoRecordEvent {
    }

    public static final class Finalize extends VideoRecordEvent {

        public static final int ERROR_NONE = 0;
        public static final int ERROR_SOURCE_INACTIVE = 4;
        public static final int ERROR_ENCODING_FAILED = 6;

        private final FileOutputOptions outputOptions;
        private final int error;
        @Nullable
        private final Throwable cause;

        Finalize(@NonNull FileOutputOptions outputOptions, int error, @Nullable Throwable cause) {
            this.outputOptions = outputOptions;
            this.error = error;
            this.cause = cause;
        }

        @NonNull
        public FileOutputOptions getOutputOptions() {
            return outputOptions;
        }

        public boolean hasError() {
            return error != ERROR_NONE;
        }

        public int getError() {
            return error;
        }

        @Nullable
        public Throwable getCause() {
            return cause;
        }
    }
}
