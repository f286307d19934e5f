// Stand-in for androidx.camera.core.UseCase (CameraX): a use case gets frames of its size while bound to an open camera.
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.resolutionselector.ResolutionSelector;

public abstract class UseCase {

    @Nullable
    private final ResolutionSelector resolutionSelector;
    @NonNull
    private final Size size;
    @Nullable
    private volatile CameraInternal camera;

    protected UseCase(@Nullable ResolutionSelector resolutionSelector, @Nullable Size targetResolution, @NonNull Size defaultSize) {
        this.resolutionSelector = resolutionSelector;
        Size bound = resolutionSelector != null && resolutionSelector.getResolutionStrategy() != null
                ? resolutionSelector.getResolutionStrategy().getBoundSize() : null;
        // The bound size is used as the exact size, whatever the fallback rule; CameraX picks a
        // supported camera size near it.
        this.size = targetResolution != null ? targetResolution : bound != null ? bound : defaultSize;
    }

    /** The camera this use case is bound to, null while unbound. */
    @Nullable
    public CameraInternal getCamera() {
        return camera;
    }

    @Nullable
    public ResolutionSelector getResolutionSelector() {
        return resolutionSelector;
    }

    @NonNull
    public Size getAttachedSurfaceResolution() {
        return size;
    }

    @Nullable
    public ResolutionInfo getResolutionInfo() {
        // Rotation is always 0 here; CameraX reports the rotation from the sensor to the target
        // orientation.
        return camera == null ? null : new ResolutionInfo(size, 0);
    }

    /** Called by the camera provider when it binds this use case. */
    public void bindToCamera(@NonNull CameraInternal camera) {
        this.camera = camera;
        onBind();
    }

    /** Called by the camera provider when it unbinds this use case. */
    public void unbindFromCamera() {
        camera = null;
    }

    void onBind() {
    }
}
