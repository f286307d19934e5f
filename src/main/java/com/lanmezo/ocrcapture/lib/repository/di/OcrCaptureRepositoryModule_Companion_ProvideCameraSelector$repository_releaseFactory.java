/*
 * Supplies the repository's CameraSelector by delegating to the companion's
 * provideCameraSelector$lanmezo and rejecting a null result with NullPointerException. The factory
 * holds no state, so one shared instance serves every caller.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import androidx.camera.core.CameraSelector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory implements Factory<CameraSelector> {
  @Override
  public CameraSelector get() {
    return provideCameraSelector$repository_release();
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The component calls this directly, and each call asks the companion again, so whether the same
   * selector comes back depends on that method.
   */
  public static CameraSelector provideCameraSelector$repository_release() {
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideCameraSelector$lanmezo());
  }

  /**
   * This holder is initialised the first time create() touches it, so INSTANCE is built lazily and
   * only once, with the JVM's class-initialisation locking covering concurrent first calls.
   */
  public static final class InstanceHolder {
    private static final OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory INSTANCE = new OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory();

    private InstanceHolder() {
    }
  }
}
