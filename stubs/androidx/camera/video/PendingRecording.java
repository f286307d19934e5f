// Stand-in for androidx.camera.video.PendingRecording (CameraX). Only the picture is recorded: audio is not.
package androidx.camera.video;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class PendingRecording {

    private final Recorder recorder;
    private final FileOutputOptions outputOptions;

    PendingRecording(@NonNull Recorder recorder, @NonNull FileOutputOptions outputOptions) {
        this.recorder = recorder;
        this.outputOptions = outputOptions;
    }

    @NonNull
    public PendingRecording withAudioEnabled() {
        return this;
    }

    @NonNull
    public Recording start(@NonNull Executor listenerExecutor, @NonNull Consumer<VideoRecordEvent> listener) {
        // A second recording starts even while one is running; CameraX throws
        // IllegalStateException if the Recorder already has an active recording.
        return recorder.start(outputOptions, listenerExecutor, listener);
    }
}
