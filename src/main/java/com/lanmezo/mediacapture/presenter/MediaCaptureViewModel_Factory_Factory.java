/*
 * Supplies instances of the nested MediaCaptureViewModel.Factory class, each built around a
 * MediaCaptureUseCase drawn from the held provider on every get call. create and newInstance let
 * wiring code build this factory, or the nested factory, without going through get.
 */
package com.lanmezo.mediacapture.presenter;

import com.lanmezo.mediacapture.domain.MediaCaptureUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MediaCaptureViewModel_Factory_Factory implements Factory<MediaCaptureViewModel.Factory> {
  private final Provider<MediaCaptureUseCase> useCaseProvider;

  public MediaCaptureViewModel_Factory_Factory(Provider<MediaCaptureUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public MediaCaptureViewModel.Factory get() {
    // A new MediaCaptureViewModel.Factory is made per call; whether the use case inside it is
    // shared depends on how useCaseProvider is scoped.
    return newInstance(useCaseProvider.get());
  }

  public static MediaCaptureViewModel_Factory_Factory create(
      Provider<MediaCaptureUseCase> useCaseProvider) {
    return new MediaCaptureViewModel_Factory_Factory(useCaseProvider);
  }

  public static MediaCaptureViewModel.Factory newInstance(MediaCaptureUseCase useCase) {
    return new MediaCaptureViewModel.Factory(useCase);
  }
}
