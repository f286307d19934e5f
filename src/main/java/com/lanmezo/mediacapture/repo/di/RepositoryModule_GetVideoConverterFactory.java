/*
 * Binds the VideoConverter interface through RepositoryModule.getVideoConverter, so the module
 * decides which implementation is returned for a Context taken from the provider. This is separate
 * from VideoConverterImpl_Factory, which constructs the concrete class directly. The binding is
 * scoped to MediaCaptureScope and carries no qualifier.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import com.lanmezo.mediacapture.repo.converter.VideoConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_GetVideoConverterFactory implements Factory<VideoConverter> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetVideoConverterFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoConverter get() {
    return getVideoConverter(module, contextProvider.get());
  }

  public static RepositoryModule_GetVideoConverterFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetVideoConverterFactory(module, contextProvider);
  }

  public static VideoConverter getVideoConverter(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // consumers receive either a converter or a failure.
    return Preconditions.checkNotNullFromProvides(instance.getVideoConverter(context));
  }
}
