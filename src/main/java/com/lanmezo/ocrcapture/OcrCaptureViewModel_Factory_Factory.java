/*
 * Produces OcrCaptureViewModel.Factory objects, each built from an OcrCaptureUseCase fetched from
 * the held provider when get is called. newInstance skips the provider for callers that already
 * hold a use case.
 */
package com.lanmezo.ocrcapture;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class OcrCaptureViewModel_Factory_Factory implements Factory<OcrCaptureViewModel.Factory> {
  private final Provider<OcrCaptureUseCase> ocrCaptureUseCaseProvider;

  public OcrCaptureViewModel_Factory_Factory(
      Provider<OcrCaptureUseCase> ocrCaptureUseCaseProvider) {
    this.ocrCaptureUseCaseProvider = ocrCaptureUseCaseProvider;
  }

  /**
   * Each call constructs a new Factory, so two get calls yield distinct Factory objects even if
   * the provider returns the same use case.
   */
  @Override
  public OcrCaptureViewModel.Factory get() {
    return newInstance(ocrCaptureUseCaseProvider.get());
  }

  public static OcrCaptureViewModel_Factory_Factory create(
      Provider<OcrCaptureUseCase> ocrCaptureUseCaseProvider) {
    return new OcrCaptureViewModel_Factory_Factory(ocrCaptureUseCaseProvider);
  }

  public static OcrCaptureViewModel.Factory newInstance(OcrCaptureUseCase ocrCaptureUseCase) {
    return new OcrCaptureViewModel.Factory(ocrCaptureUseCase);
  }
}
