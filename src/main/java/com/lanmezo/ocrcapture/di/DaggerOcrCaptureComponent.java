/*
 * Wires the OCR capture screen by taking a parent LanmeZoComponent in a builder, then handing an
 * OcrCaptureFragment a view-model factory built from a use case over a repository. The
 * repository's six constructor arguments come from static provide methods, and the executor,
 * camera-provider future and image data source each need the parent's context. Nothing is cached,
 * so each inject call builds a fresh chain, including a new repository and a new camera-provider
 * future. Callers must call lanmeZoComponent(...) before build(), and build() before inject.
 */
package com.lanmezo.ocrcapture.di;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.ocrcapture.OcrCaptureFragment;
import com.lanmezo.ocrcapture.OcrCaptureFragment_MembersInjector;
import com.lanmezo.ocrcapture.OcrCaptureUseCase;
import com.lanmezo.ocrcapture.OcrCaptureViewModel;
import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepositoryImpl;
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

@DaggerGenerated
public final class DaggerOcrCaptureComponent {
    private DaggerOcrCaptureComponent() {
    }

    /**
     * Each call returns a new Builder with no parent set, and each build() on it creates a
     * separate component holding the same parent reference.
     */
    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private LanmeZoComponent lanmeZoComponent;

        private Builder() {
        }

        /**
         * Rejects a null parent at once with NullPointerException, so it fails here rather than in
         * build(); calling it again replaces the earlier parent.
         */
        public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
            this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
            return this;
        }

        public OcrCaptureComponent build() {
            // build() throws IllegalStateException if lanmeZoComponent(...) was never called,
            // because every context-based binding depends on it.
            Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
            return new OcrCaptureComponentImpl(lanmeZoComponent);
        }
    }

    public static final class OcrCaptureComponentImpl implements OcrCaptureComponent {
        private final LanmeZoComponent lanmeZoComponent;

        private final OcrCaptureComponentImpl ocrCaptureComponentImpl = this;

        private OcrCaptureComponentImpl(LanmeZoComponent lanmeZoComponent) {

            this.lanmeZoComponent = lanmeZoComponent;
        }

        /**
         * Builds a new repository on every call, with arguments in constructor order: executor,
         * camera-provider future, camera selector, preview, image data source, image analysis data
         * source. The selector, preview and analysis source come from no-argument provide methods,
         * and the other three come from the parent's context.
         */
        private OcrCaptureRepositoryImpl ocrCaptureRepositoryImpl() {
            return new OcrCaptureRepositoryImpl(executor(), listenableFutureOfProcessCameraProvider(), OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory.provideCameraSelector$repository_release(), OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory.providePreview$repository_release(), imageDataSource(), OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory.provideImageAnalysisDataSource$repository_release());
        }

        /**
         * Reads context() from the parent on each call; checkNotNullFromComponent throws
         * NullPointerException if the parent returns null, and the provide method throws likewise
         * if its result is null.
         */
        private Executor executor() {
            return OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory.provideExecutor$repository_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        /**
         * Hands out a future, not a ready provider, so the ProcessCameraProvider is only usable
         * once that future completes; a new future is requested on every call.
         */
        private ListenableFuture<ProcessCameraProvider> listenableFutureOfProcessCameraProvider() {
            return OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory.provideProcessCameraProvider$repository_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        private ImageDataSource imageDataSource() {
            return OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory.provideImageDataSource$repository_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
        }

        private OcrCaptureUseCase ocrCaptureUseCase() {
            return new OcrCaptureUseCase(ocrCaptureRepositoryImpl());
        }

        private OcrCaptureViewModel.Factory ocrCaptureViewModelFactory() {
            return new OcrCaptureViewModel.Factory(ocrCaptureUseCase());
        }

        /**
         * Passes a newly built factory to the members injector and returns the same fragment, so
         * injecting one fragment twice runs the injector again with a second, separate factory.
         */
        private OcrCaptureFragment injectOcrCaptureFragment(OcrCaptureFragment instance) {
            OcrCaptureFragment_MembersInjector.injectFactory(instance, ocrCaptureViewModelFactory());
            return instance;
        }

        /**
         * The whole chain of factory, use case, repository and its inputs is built here,
         * synchronously on the calling thread.
         */
        @Override
        public void inject(OcrCaptureFragment fragment) {
            injectOcrCaptureFragment(fragment);
        }
    }
}
