// Stand-in for androidx.camera.core.ImageCapture (CameraX): takes a picture of the asked size from the bound camera.
package androidx.camera.core;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {

    public static final int ERROR_INVALID_CAMERA = 4;

    private final int bufferFormat;

    ImageCapture(@Nullable ResolutionSelector resolutionSelector, int bufferFormat) {
        super(resolutionSelector, null, new android.util.Size(1920, 1080));
        this.bufferFormat = bufferFormat;
    }

    public void takePicture(@NonNull Executor executor, @NonNull OnImageCapturedCallback callback) {
        CameraInternal camera = getCamera();
        if (camera == null || !camera.isOpen()) {
            executor.execute(() -> callback.onError(
                    new ImageCaptureException(ERROR_INVALID_CAMERA, "Not bound to a valid Camera [" + this + "]", null)));
            return;
        }
        FrameImage image = new FrameImage(getAttachedSurfaceResolution(), bufferFormat);
        executor.execute(() -> callback.onCaptureSuccess(image));
    }

    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(@NonNull ImageProxy image) {
        }

        public void onError(@NonNull ImageCaptureException exception) {
        }
    }

    public static final class Builder {
        @Nullable
        private ResolutionSelector resolutionSelector;
        private int bufferFormat = ImageFormat.JPEG;

        @NonNull
        public Builder setBufferFormat(int bufferImageFormat) {
            bufferFormat = bufferImageFormat;
            return this;
        }

        @NonNull
        public Builder setResolutionSelector(@NonNull ResolutionSelector resolutionSelector) {
            this.resolutionSelector = resolutionSelector;
            return this;
        }

        @NonNull
        public Builder setHighResolutionDisabled(boolean disabled) {
            return this;
        }

        @NonNull
        public ImageCapture build() {
            return new ImageCapture(resolutionSelector, bufferFormat);
        }
    }
}
