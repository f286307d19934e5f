/*
 * Supplies the CameraX Preview use case given to the repository. It takes the Preview from the
 * companion's no-argument provide method and null-checks it. The factory is stateless and shared
 * through a single instance that is created lazily.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import androidx.camera.core.Preview;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory implements Factory<Preview> {
  @Override
  public Preview get() {
    return providePreview$repository_release();
  }

  public static OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The component calls this once for each repository it builds, so repositories share a Preview
   * only if the companion returns the same object each time.
   */
  public static Preview providePreview$repository_release() {
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.providePreview$lanmezo());
  }

  public static final class InstanceHolder {
    private static final OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory INSTANCE = new OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory();

    private InstanceHolder() {
    }
  }
}
