/*
 * Supplies OcrCaptureUseCase instances for dependency injection, each built around an
 * OcrCaptureRepository pulled from the held provider when get is called. create wraps a provider,
 * and newInstance builds directly from a repository already in hand.
 */
package com.lanmezo.ocrcapture;

import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OcrCaptureUseCase_Factory implements Factory<OcrCaptureUseCase> {
  private final Provider<OcrCaptureRepository> ocrCaptureRepositoryProvider;

  public OcrCaptureUseCase_Factory(Provider<OcrCaptureRepository> ocrCaptureRepositoryProvider) {
    this.ocrCaptureRepositoryProvider = ocrCaptureRepositoryProvider;
  }

  /**
   * Nothing is cached here: every get call fetches a repository and constructs a new use case, so
   * any sharing must come from the provider.
   */
  @Override
  public OcrCaptureUseCase get() {
    return newInstance(ocrCaptureRepositoryProvider.get());
  }

  public static OcrCaptureUseCase_Factory create(Provider<OcrCaptureRepository> ocrCaptureRepositoryProvider) {
    return new OcrCaptureUseCase_Factory(ocrCaptureRepositoryProvider);
  }

  public static OcrCaptureUseCase newInstance(OcrCaptureRepository ocrCaptureRepository) {
    return new OcrCaptureUseCase(ocrCaptureRepository);
  }
}
