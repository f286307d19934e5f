/*
 * Builds the RemoteDatasource through RepositoryModule.provideMediaRemoteDataSource from a
 * NetworkHandler and a RemoteApi, each taken from its own provider. It sits in the middle of the
 * chain: both repository factories pull from it, and it pulls from the handler and API factories.
 * Its get() is therefore where the Context branch and the OkHttpClient branch first meet, and a
 * NullPointerException from the module call stops both repositories from being built.
 */
package com.lanmezo.filetransfer.di;

import com.lanmezo.filetransfer.datasource.remote.NetworkHandler;
import com.lanmezo.filetransfer.datasource.remote.RemoteApi;
import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.filetransfer.di.FileTransferResultScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideMediaRemoteDataSourceFactory implements Factory<RemoteDatasource> {
  private final RepositoryModule module;

  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<RemoteApi> remoteApiProvider;

  public RepositoryModule_ProvideMediaRemoteDataSourceFactory(RepositoryModule module,
      Provider<NetworkHandler> networkHandlerProvider, Provider<RemoteApi> remoteApiProvider) {
    this.module = module;
    this.networkHandlerProvider = networkHandlerProvider;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public RemoteDatasource get() {
    // Java evaluates arguments left to right, so the network handler, and with it the parent
    // Context, is obtained before the API and its OkHttpClient. A failure in the handler means the
    // client is never built.
    return provideMediaRemoteDataSource(module, networkHandlerProvider.get(), remoteApiProvider.get());
  }

  public static RepositoryModule_ProvideMediaRemoteDataSourceFactory create(
      RepositoryModule module, Provider<NetworkHandler> networkHandlerProvider,
      Provider<RemoteApi> remoteApiProvider) {
    return new RepositoryModule_ProvideMediaRemoteDataSourceFactory(module, networkHandlerProvider, remoteApiProvider);
  }

  public static RemoteDatasource provideMediaRemoteDataSource(RepositoryModule instance,
      NetworkHandler networkHandler, RemoteApi remoteApi) {
    return Preconditions.checkNotNullFromProvides(instance.provideMediaRemoteDataSource(networkHandler, remoteApi));
  }
}
