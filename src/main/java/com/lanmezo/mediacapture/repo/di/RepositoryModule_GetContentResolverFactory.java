/*
 * Turns RepositoryModule.getContentResolver into a ContentResolver binding: each get pulls a
 * Context from the provider and asks the stored module for the resolver. The scope annotation
 * names MediaCaptureScope, and unlike the directory bindings no qualifier is recorded.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_GetContentResolverFactory implements Factory<ContentResolver> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetContentResolverFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return getContentResolver(module, contextProvider.get());
  }

  public static RepositoryModule_GetContentResolverFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver getContentResolver(RepositoryModule instance, Context context) {
    // A null from the module raises a NullPointerException here instead of being passed to
    // consumers such as the repository factories.
    return Preconditions.checkNotNullFromProvides(instance.getContentResolver(context));
  }
}
