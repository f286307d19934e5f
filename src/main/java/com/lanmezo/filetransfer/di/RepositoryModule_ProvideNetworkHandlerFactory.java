/*
 * Produces a NetworkHandler by handing the Context from its provider to
 * RepositoryModule.provideNetworkHandler, turning a null result into NullPointerException.
 */
package com.lanmezo.filetransfer.di;

import android.content.Context;

import com.lanmezo.filetransfer.datasource.remote.NetworkHandler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Needs a Context, which comes from the parent LanmeZoComponent through the component's
 * ContextProvider.
 */
@ScopeMetadata("com.lanmezo.filetransfer.di.FileTransferResultScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideNetworkHandlerFactory implements Factory<NetworkHandler> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideNetworkHandlerFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkHandler get() {
    // The Context provider is not memoised, so each call here asks the parent component again; the
    // component limits this to one call by memoising this factory.
    return provideNetworkHandler(module, contextProvider.get());
  }

  public static RepositoryModule_ProvideNetworkHandlerFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideNetworkHandlerFactory(module, contextProvider);
  }

  /**
   * Can be called without a factory when a Context is already at hand.
   */
  public static NetworkHandler provideNetworkHandler(RepositoryModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkHandler(context));
  }
}
