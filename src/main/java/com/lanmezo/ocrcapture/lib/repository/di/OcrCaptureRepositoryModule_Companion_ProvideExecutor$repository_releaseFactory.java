/*
 * Turns an Android Context into the Executor handed to the repository, through the companion's
 * provideExecutor$lanmezo. A factory instance keeps a context provider and asks it for a context
 * on every get(). The static method skips the provider when the caller already holds a context.
 */
package com.lanmezo.ocrcapture.lib.repository.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
@ScopeMetadata
@QualifierMetadata
public final class OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory implements Factory<Executor> {
  private final Provider<Context> contextProvider;

  public OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Executor get() {
    return provideExecutor$repository_release(contextProvider.get());
  }

  public static OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory create(
      Provider<Context> contextProvider) {
    return new OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory(contextProvider);
  }

  /**
   * Throws NullPointerException if the companion returns null, but the context argument itself is
   * not checked here.
   */
  public static Executor provideExecutor$repository_release(Context context) {
    return Preconditions.checkNotNullFromProvides(OcrCaptureRepositoryModule.Companion.provideExecutor$lanmezo(context));
  }
}
