/*
 * Supplies the repository's ImageAnalysisDataSource from the companion's no-argument provide
 * method. It needs no inputs, so the factory keeps no state and create() returns one shared
 * instance.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory implements Factory<ImageAnalysisDataSource> {
  @Override
  public ImageAnalysisDataSource get() {
    return provideImageAnalysisDataSource$repository_release();
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Each call asks the companion again and null-checks the result, so a null return fails with
   * NullPointerException while the object graph is built, not later inside the repository.
   */
  public static ImageAnalysisDataSource provideImageAnalysisDataSource$repository_release() {
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideImageAnalysisDataSource$lanmezo());
  }

  /**
   * INSTANCE is made lazily, when create() first touches this class rather than when the outer
   * factory loads.
   */
  public static final class InstanceHolder {
    private static final OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory INSTANCE = new OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory();

    private InstanceHolder() {
    }
  }
}
