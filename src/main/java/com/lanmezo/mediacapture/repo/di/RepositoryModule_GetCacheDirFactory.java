/*
 * Exposes RepositoryModule.getCacheDir as a File binding. get takes a Context from the provider
 * and delegates to the stored module instance. The annotations record a MediaCaptureScope scope
 * and a javax.inject.Named qualifier, which separates this File from the storage directory
 * binding.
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
public final class RepositoryModule_GetCacheDirFactory implements Factory<File> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetCacheDirFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return getCacheDir(module, contextProvider.get());
  }

  public static RepositoryModule_GetCacheDirFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetCacheDirFactory(module, contextProvider);
  }

  public static File getCacheDir(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // consumers never receive a null cache directory from here.
    return Preconditions.checkNotNullFromProvides(instance.getCacheDir(context));
  }
}
