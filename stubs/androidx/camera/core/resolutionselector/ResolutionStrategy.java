// Stand-in for androidx.camera.core.resolutionselector.ResolutionStrategy (CameraX): the size asked for.
package androidx.camera.core.resolutionselector;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResolutionStrategy {

    public static final int FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER = 3;

    @Nullable
    private final Size boundSize;
    private final int fallbackRule;

    public ResolutionStrategy(@NonNull Size boundSize, int fallbackRule) {
        this.boundSize = boundSize;
        this.fallbackRule = fallbackRule;
    }

    @Nullable
    public Size getBoundSize() {
        return boundSize;
    }

    public int getFallbackRule() {
        return fallbackRule;
    }
}
