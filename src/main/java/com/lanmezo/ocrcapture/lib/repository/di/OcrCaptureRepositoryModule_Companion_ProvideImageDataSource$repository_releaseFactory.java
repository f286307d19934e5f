/*
 * Builds the ImageDataSource from a Context; besides the executor and the camera-provider future,
 * it is the only repository input that needs one. The stored context provider is queried on every
 * get(), and the result passes a null check before it reaches the repository.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import android.content.Context;

import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory implements Factory<ImageDataSource> {
  /**
   * The provider is held rather than resolved, so the context is read only when get() runs.
   */
  private final Provider<Context> contextProvider;

  public OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageDataSource get() {
    return provideImageDataSource$repository_release(contextProvider.get());
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory create(
      Provider<Context> contextProvider) {
    return new OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory(contextProvider);
  }

  /**
   * The component calls this directly with the parent's context, and a null from the companion's
   * provideImageDataSource$lanmezo becomes a NullPointerException here.
   */
  public static ImageDataSource provideImageDataSource$repository_release(Context context) {
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideImageDataSource$lanmezo(context));
  }
}
