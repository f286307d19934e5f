/*
 * Creates MediaCaptureResponseUseCase instances for Dagger, taking the MediaRepository they need
 * from an injected Provider when get() is called rather than when the factory is built.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture;

import com.lanmezo.getmedia.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaCaptureResponseUseCase_Factory implements Factory<MediaCaptureResponseUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  public MediaCaptureResponseUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public MediaCaptureResponseUseCase get() {
    // Resolves the repository lazily on each call, so a failure in the provider surfaces here, not
    // when the factory is created.
    return newInstance(mediaRepositoryProvider.get());
  }

  public static MediaCaptureResponseUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new MediaCaptureResponseUseCase_Factory(mediaRepositoryProvider);
  }

  // Skips providers entirely; the caller supplies the repository directly.
  public static MediaCaptureResponseUseCase newInstance(MediaRepository mediaRepository) {
    return new MediaCaptureResponseUseCase(mediaRepository);
  }
}
