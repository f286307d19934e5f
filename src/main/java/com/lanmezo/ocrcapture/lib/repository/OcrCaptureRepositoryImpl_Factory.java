/*
 * Creates OcrCaptureRepositoryImpl instances from six providers, one per constructor argument. The
 * constructor only stores the providers. Each get() pulls one value from every provider in a fixed
 * order and passes them to newInstance. Because get() asks each provider anew, whether values are
 * shared between repositories depends wholly on the providers handed in. newInstance can be called
 * directly when the caller already holds the six values.
 */
package com.lanmezo.ocrcapture.lib.repository;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource;
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class OcrCaptureRepositoryImpl_Factory implements Factory<OcrCaptureRepositoryImpl> {
  /**
   * The fields hold suppliers, not values, and nothing is fetched until get() runs.
   */
  private final Provider<Executor> executorProvider;

  private final Provider<ListenableFuture<ProcessCameraProvider>> processCameraProviderListenableFutureProvider;

  private final Provider<CameraSelector> cameraSelectorProvider;

  private final Provider<Preview> previewProvider;

  private final Provider<ImageDataSource> imageDataSourceProvider;

  private final Provider<ImageAnalysisDataSource> imageAnalysisDataSourceProvider;

  public OcrCaptureRepositoryImpl_Factory(Provider<Executor> executorProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> processCameraProviderListenableFutureProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ImageDataSource> imageDataSourceProvider,
      Provider<ImageAnalysisDataSource> imageAnalysisDataSourceProvider) {
    this.executorProvider = executorProvider;
    this.processCameraProviderListenableFutureProvider = processCameraProviderListenableFutureProvider;
    this.cameraSelectorProvider = cameraSelectorProvider;
    this.previewProvider = previewProvider;
    this.imageDataSourceProvider = imageDataSourceProvider;
    this.imageAnalysisDataSourceProvider = imageAnalysisDataSourceProvider;
  }

  /**
   * Calls the providers left to right: executor, camera-provider future, camera selector, preview,
   * image data source, then analysis data source. A provider that throws stops the chain before
   * the repository is built, and the providers after it are not called.
   */
  @Override
  public OcrCaptureRepositoryImpl get() {
    return newInstance(executorProvider.get(), processCameraProviderListenableFutureProvider.get(), cameraSelectorProvider.get(), previewProvider.get(), imageDataSourceProvider.get(), imageAnalysisDataSourceProvider.get());
  }

  /**
   * Static equivalent of the constructor that returns a new factory on every call, with no null
   * checks on the providers.
   */
  public static OcrCaptureRepositoryImpl_Factory create(Provider<Executor> executorProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> processCameraProviderListenableFutureProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ImageDataSource> imageDataSourceProvider,
      Provider<ImageAnalysisDataSource> imageAnalysisDataSourceProvider) {
    return new OcrCaptureRepositoryImpl_Factory(executorProvider, processCameraProviderListenableFutureProvider, cameraSelectorProvider, previewProvider, imageDataSourceProvider, imageAnalysisDataSourceProvider);
  }

  /**
   * Passes its arguments straight to the repository constructor with no null checks here, so the
   * argument order must match that constructor.
   */
  public static OcrCaptureRepositoryImpl newInstance(Executor executor,
      ListenableFuture<ProcessCameraProvider> processCameraProviderListenableFuture,
      CameraSelector cameraSelector, Preview preview, ImageDataSource imageDataSource,
      ImageAnalysisDataSource imageAnalysisDataSource) {
    return new OcrCaptureRepositoryImpl(executor, processCameraProviderListenableFuture, cameraSelector, preview, imageDataSource, imageAnalysisDataSource);
  }
}
