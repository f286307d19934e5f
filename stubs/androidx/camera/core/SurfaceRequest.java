// Stand-in for androidx.camera.core.SurfaceRequest (CameraX): the preview asks its surface provider for this size.
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.NonNull;

public final class SurfaceRequest {

    private final Size resolution;

    SurfaceRequest(@NonNull Size resolution) {
        this.resolution = resolution;
    }

    @NonNull
    public Size getResolution() {
        return resolution;
    }
}
