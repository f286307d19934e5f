/*
 * Builds a MediaCaptureUseCase for Dagger by taking a MediaCaptureRepository from the held
 * provider whenever get is called. The static create and newInstance methods let wiring code
 * either build this factory or construct the use case directly, without a provider.
 */
package com.lanmezo.mediacapture.domain;

import com.lanmezo.mediacapture.repo.MediaCaptureRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MediaCaptureUseCase_Factory implements Factory<MediaCaptureUseCase> {
  private final Provider<MediaCaptureRepository> mediaCaptureRepositoryProvider;

  public MediaCaptureUseCase_Factory(Provider<MediaCaptureRepository> mediaCaptureRepositoryProvider) {
    this.mediaCaptureRepositoryProvider = mediaCaptureRepositoryProvider;
  }

  @Override
  public MediaCaptureUseCase get() {
    // Nothing is cached here, so each call asks the provider again and builds a new use case; any
    // reuse depends on how the provider itself is scoped.
    return newInstance(mediaCaptureRepositoryProvider.get());
  }

  public static MediaCaptureUseCase_Factory create(
      Provider<MediaCaptureRepository> mediaCaptureRepositoryProvider) {
    return new MediaCaptureUseCase_Factory(mediaCaptureRepositoryProvider);
  }

  public static MediaCaptureUseCase newInstance(MediaCaptureRepository mediaCaptureRepository) {
    return new MediaCaptureUseCase(mediaCaptureRepository);
  }
}
