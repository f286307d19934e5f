// Stand-in for androidx.camera.core.Preview (CameraX): asks the surface provider for a surface of its size when bound.
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Preview extends UseCase {

    public interface SurfaceProvider {
        void onSurfaceRequested(@NonNull SurfaceRequest request);
    }

    @Nullable
    private SurfaceProvider surfaceProvider;

    Preview() {
        // Always 1280x720 here; CameraX picks the preview size from the sizes the camera supports.
        super(null, null, new Size(1280, 720));
    }

    public void setSurfaceProvider(@Nullable SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
        if (getCamera() != null) onBind();
    }

    @Override
    void onBind() {
        if (surfaceProvider != null) surfaceProvider.onSurfaceRequested(new SurfaceRequest(getAttachedSurfaceResolution()));
    }

    public static final class Builder {
        @NonNull
        public Preview build() {
            return new Preview();
        }
    }
}
