// Stand-in for androidx.camera.core.ViewPort (CameraX): the shared crop of a use case group.
package androidx.camera.core;

import android.util.Rational;

import androidx.annotation.NonNull;

public final class ViewPort {

    private final Rational aspectRatio;
    private final int rotation;

    ViewPort(@NonNull Rational aspectRatio, int rotation) {
        this.aspectRatio = aspectRatio;
        this.rotation = rotation;
    }

    @NonNull
    public Rational getAspectRatio() {
        return aspectRatio;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Unlike CameraX, no scale type (default FILL_CENTER) or layout direction is kept.
     */
    public static final class Builder {
        private final Rational aspectRatio;
        private final int rotation;

        public Builder(@NonNull Rational aspectRatio, int rotation) {
            this.aspectRatio = aspectRatio;
            this.rotation = rotation;
        }

        @NonNull
        public ViewPort build() {
            return new ViewPort(aspectRatio, rotation);
        }
    }
}
