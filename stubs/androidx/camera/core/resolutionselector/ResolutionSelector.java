// Stand-in for androidx.camera.core.resolutionselector.ResolutionSelector (CameraX).
package androidx.camera.core.resolutionselector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResolutionSelector {

    @Nullable
    private final ResolutionStrategy resolutionStrategy;

    ResolutionSelector(@Nullable ResolutionStrategy resolutionStrategy) {
        this.resolutionStrategy = resolutionStrategy;
    }

    @Nullable
    public ResolutionStrategy getResolutionStrategy() {
        return resolutionStrategy;
    }

    /**
     * Unlike CameraX, no aspect-ratio strategy is kept; CameraX defaults it to 4:3 with automatic
     * fallback.
     */
    public static final class Builder {
        @Nullable
        private ResolutionStrategy resolutionStrategy;

        @NonNull
        public Builder setResolutionStrategy(@NonNull ResolutionStrategy resolutionStrategy) {
            this.resolutionStrategy = resolutionStrategy;
            return this;
        }

        @NonNull
        public ResolutionSelector build() {
            return new ResolutionSelector(resolutionStrategy);
        }
    }
}
