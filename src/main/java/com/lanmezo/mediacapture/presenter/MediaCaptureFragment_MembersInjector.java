/*
 * Fills the viewModelFactory field of a MediaCaptureFragment that already exists. injectMembers
 * reads a MediaCaptureViewModel.Factory from the provider and hands it to the static
 * injectViewModelFactory, which writes the field directly. The fragment must therefore be
 * constructed before injection, and the field must be visible from this package.
 */
package com.lanmezo.mediacapture.presenter;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MediaCaptureFragment_MembersInjector implements MembersInjector<MediaCaptureFragment> {
  private final Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider;

  public MediaCaptureFragment_MembersInjector(
      Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<MediaCaptureFragment> create(
      Provider<MediaCaptureViewModel.Factory> viewModelFactoryProvider) {
    return new MediaCaptureFragment_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(MediaCaptureFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.mediacapture.presenter.MediaCaptureFragment.viewModelFactory")
  public static void injectViewModelFactory(MediaCaptureFragment instance,
      MediaCaptureViewModel.Factory viewModelFactory) {
    // This is a plain field write with no check, so whatever the provider returned is stored
    // unchanged.
    instance.viewModelFactory = viewModelFactory;
  }
}
