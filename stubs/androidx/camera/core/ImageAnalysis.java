// Stand-in for androidx.camera.core.ImageAnalysis (CameraX): hands frames of the asked size to the analyzer, one at a time, while bound.
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {

    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;
    public static final int OUTPUT_IMAGE_FORMAT_YUV_420_888 = 1;

    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }

    @Nullable
    private volatile Executor executor;
    @Nullable
    private volatile Analyzer analyzer;
    @Nullable
    private Thread frames;

    ImageAnalysis(@Nullable ResolutionSelector resolutionSelector, @Nullable Size targetResolution) {
        super(resolutionSelector, targetResolution, new Size(640, 480));
    }

    public void setAnalyzer(@NonNull Executor executor, @NonNull Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        if (getCamera() != null) onBind();
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    @Override
    synchronized void onBind() {
        if (frames != null && frames.isAlive()) return;
        frames = new Thread(this::deliverFrames, "ImageAnalysis");
        frames.setDaemon(true);
        frames.start();
    }

    // About ten frames a second; the next frame waits until the analyzer has closed the last one.
    private void deliverFrames() {
        FrameImage last = null;
        while (true) {
            CameraInternal camera = getCamera();
            Analyzer target = analyzer;
            Executor on = executor;
            if (camera == null || target == null || on == null) return;
            if (camera.isOpen() && (last == null || last.closed)) {
                FrameImage image = new FrameImage(getAttachedSurfaceResolution(), android.graphics.ImageFormat.YUV_420_888);
                last = image;
                on.execute(() -> target.analyze(image));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static final class Builder {
        @Nullable
        private ResolutionSelector resolutionSelector;
        @Nullable
        private Size targetResolution;

        @NonNull
        public Builder setOutputImageFormat(int outputImageFormat) {
            // The format is ignored and frames are always YUV_420_888, unlike CameraX, which can
            // also deliver RGBA_8888.
            return this;
        }

        @NonNull
        public Builder setBackpressureStrategy(int strategy) {
            // The strategy is ignored, unlike CameraX, where it decides how frames queue.
            return this;
        }

        @NonNull
        public Builder setResolutionSelector(@NonNull ResolutionSelector resolutionSelector) {
            this.resolutionSelector = resolutionSelector;
            return this;
        }

        @NonNull
        public Builder setTargetResolution(@NonNull Size resolution) {
            targetResolution = resolution;
            return this;
        }

        @NonNull
        public ImageAnalysis build() {
            return new ImageAnalysis(resolutionSelector, targetResolution);
        }
    }
}
