/*
 * Builds CameraViewModel.Companion.Factory objects for dependency injection, each one from an
 * AdvancedAnnotationsAPI taken from the held provider at the moment get is called. create wraps a
 * provider into this factory. newInstance lets a caller that already holds the API build the
 * Factory directly, and get chains the provider lookup into newInstance.
 */
package com.lanmezo.meeting.ui;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class CameraViewModel_Companion_Factory_Factory implements Factory<CameraViewModel.Companion.Factory> {
  /**
   * Resolved lazily: nothing is fetched until get runs, so the API need not exist when this
   * factory is built.
   */
  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  public CameraViewModel_Companion_Factory_Factory(
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
  }

  @Override
  public CameraViewModel.Companion.Factory get() {
    return newInstance(advancedAnnotationsAPIProvider.get());
  }

  public static CameraViewModel_Companion_Factory_Factory create(
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    return new CameraViewModel_Companion_Factory_Factory(advancedAnnotationsAPIProvider);
  }

  public static CameraViewModel.Companion.Factory newInstance(
      AdvancedAnnotationsAPI advancedAnnotationsAPI) {
    return new CameraViewModel.Companion.Factory(advancedAnnotationsAPI);
  }
}
