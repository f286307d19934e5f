/*
 * Exposes RepositoryModule.getStorageDir as a File binding. Each get takes a Context from the
 * provider and delegates to the stored module. The MediaCaptureScope scope and javax.inject.Named
 * qualifier recorded here are what keep this File distinct from the cache directory binding.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class RepositoryModule_GetStorageDirFactory implements Factory<File> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetStorageDirFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return getStorageDir(module, contextProvider.get());
  }

  public static RepositoryModule_GetStorageDirFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetStorageDirFactory(module, contextProvider);
  }

  public static File getStorageDir(RepositoryModule instance, Context context) {
    // A null storage directory from the module becomes a NullPointerException at this point rather
    // than reaching the repository.
    return Preconditions.checkNotNullFromProvides(instance.getStorageDir(context));
  }
}
