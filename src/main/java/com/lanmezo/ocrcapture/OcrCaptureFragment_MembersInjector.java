/*
 * Sets the factory field of an OcrCaptureFragment to the OcrCaptureViewModel.Factory obtained from
 * the held provider.
 */
package com.lanmezo.ocrcapture;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class OcrCaptureFragment_MembersInjector implements MembersInjector<OcrCaptureFragment> {
  private final Provider<OcrCaptureViewModel.Factory> factoryProvider;

  public OcrCaptureFragment_MembersInjector(
      Provider<OcrCaptureViewModel.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<OcrCaptureFragment> create(
      Provider<OcrCaptureViewModel.Factory> factoryProvider) {
    return new OcrCaptureFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(OcrCaptureFragment instance) {
    // The provider is queried on each injection, so a second injectMembers call on the same
    // fragment overwrites factory with the value obtained then.
    injectFactory(instance, factoryProvider.get());
  }

  /**
   * Static, so a caller already holding a Factory can set the field without a provider; it writes
   * the field directly, so factory must not be private.
   */
  @InjectedFieldSignature("com.lanmezo.ocrcapture.OcrCaptureFragment.factory")
  public static void injectFactory(OcrCaptureFragment instance,
      OcrCaptureViewModel.Factory factory) {
    instance.factory = factory;
  }
}
