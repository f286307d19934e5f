/*
 * An unscoped Dagger factory. Each get takes a NetworkHandler and a RemoteApi from their providers
 * and builds a new RemoteDataSourceImpl.
 */
package com.lanmezo.filetransfer.datasource.remote;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope metadata is empty, so nothing is cached and each request makes a new instance.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class RemoteDataSourceImpl_Factory implements Factory<RemoteDataSourceImpl> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<RemoteApi> remoteApiProvider;

  public RemoteDataSourceImpl_Factory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<RemoteApi> remoteApiProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public RemoteDataSourceImpl get() {
    // Both dependencies are resolved again on each call before construction.
    return newInstance(networkHandlerProvider.get(), remoteApiProvider.get());
  }

  public static RemoteDataSourceImpl_Factory create(Provider<NetworkHandler> networkHandlerProvider,
      Provider<RemoteApi> remoteApiProvider) {
    return new RemoteDataSourceImpl_Factory(networkHandlerProvider, remoteApiProvider);
  }

  // Lets other generated code build the object directly once it already has both dependencies.
  public static RemoteDataSourceImpl newInstance(NetworkHandler networkHandler,
      RemoteApi remoteApi) {
    return new RemoteDataSourceImpl(networkHandler, remoteApi);
  }
}
