// Stand-in for androidx.camera.video.VideoCapture (CameraX): the use case that feeds frames of its size to its output.
package androidx.camera.video;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.camera.core.UseCase;

public final class VideoCapture<T extends VideoOutput> extends UseCase {

    private final T output;

    private VideoCapture(@NonNull T output) {
        // Always 640x480 here; CameraX picks the size from the Recorder's quality selector.
        super(null, null, new Size(640, 480));
        this.output = output;
    }

    @NonNull
    public static <T extends VideoOutput> VideoCapture<T> withOutput(@NonNull T videoOutput) {
        VideoCapture<T> videoCapture = new VideoCapture<>(videoOutput);
        if (videoOutput instanceof Recorder) ((Recorder) videoOutput).source = videoCapture;
        return videoCapture;
    }

    @NonNull
    public T getOutput() {
        return output;
    }
}
