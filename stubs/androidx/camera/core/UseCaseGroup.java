// Stand-in for androidx.camera.core.UseCaseGroup (CameraX): use cases bound together.
package androidx.camera.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class UseCaseGroup {

    private final List<UseCase> useCases;
    @Nullable
    private final ViewPort viewPort;

    UseCaseGroup(@NonNull List<UseCase> useCases, @Nullable ViewPort viewPort) {
        this.useCases = useCases;
        this.viewPort = viewPort;
    }

    @NonNull
    public List<UseCase> getUseCases() {
        return useCases;
    }

    @Nullable
    public ViewPort getViewPort() {
        return viewPort;
    }

    public static final class Builder {
        private final List<UseCase> useCases = new ArrayList<>();
        @Nullable
        private ViewPort viewPort;

        @NonNull
        public Builder addUseCase(@NonNull UseCase useCase) {
            useCases.add(useCase);
            return this;
        }

        @NonNull
        public Builder setViewPort(@NonNull ViewPort viewPort) {
            this.viewPort = viewPort;
            return this;
        }

        @NonNull
        public UseCaseGroup build() {
            // An empty group builds without complaint here; CameraX throws
            // IllegalArgumentException for a group with no use cases.
            return new UseCaseGroup(useCases, viewPort);
        }
    }
}
