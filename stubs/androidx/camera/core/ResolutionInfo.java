// Stand-in for androidx.camera.core.ResolutionInfo (CameraX).
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.NonNull;

public final class ResolutionInfo {

    private final Size resolution;
    private final int rotationDegrees;

    ResolutionInfo(@NonNull Size resolution, int rotationDegrees) {
        this.resolution = resolution;
        this.rotationDegrees = rotationDegrees;
    }

    @NonNull
    public Size getResolution() {
        return resolution;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
