/*
 * Provides the Executor binding by handing a Context from the provider to
 * RepositoryModule.providesExecutor. The annotations mark it MediaCaptureScope with no qualifier,
 * so it is the unnamed Executor that the repository factories request.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvidesExecutorFactory implements Factory<Executor> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvidesExecutorFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Executor get() {
    return providesExecutor(module, contextProvider.get());
  }

  public static RepositoryModule_ProvidesExecutorFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvidesExecutorFactory(module, contextProvider);
  }

  public static Executor providesExecutor(RepositoryModule instance, Context context) {
    // A null executor from the module causes a NullPointerException here instead of failing later,
    // when work is first submitted.
    return Preconditions.checkNotNullFromProvides(instance.providesExecutor(context));
  }
}
