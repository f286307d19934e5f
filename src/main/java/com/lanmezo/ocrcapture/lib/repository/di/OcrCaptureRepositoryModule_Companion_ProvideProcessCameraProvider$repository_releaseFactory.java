/*
 * Produces a ListenableFuture of the ProcessCameraProvider from a Context, for use by the
 * repository. It hands out the future itself, so the provider is only usable once that future
 * completes. Each get() reads the context provider again and requests a new future through the
 * companion's provideProcessCameraProvider$lanmezo.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import android.content.Context;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory implements Factory<ListenableFuture<ProcessCameraProvider>> {
  /**
   * The context is fetched on each get() call, not when the factory is created.
   */
  private final Provider<Context> contextProvider;

  public OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ListenableFuture<ProcessCameraProvider> get() {
    return provideProcessCameraProvider$repository_release(contextProvider.get());
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory create(
      Provider<Context> contextProvider) {
    return new OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory(contextProvider);
  }

  /**
   * Only the returned future is null-checked, not the provider it later yields, and a null future
   * throws NullPointerException.
   */
  public static ListenableFuture<ProcessCameraProvider> provideProcessCameraProvider$repository_release(
      Context context) {
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideProcessCameraProvider$lanmezo(context));
  }
}
