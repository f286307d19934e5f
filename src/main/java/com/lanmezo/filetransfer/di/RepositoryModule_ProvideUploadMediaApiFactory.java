/*
 * Creates the RemoteApi by passing an OkHttpClient from its provider to
 * RepositoryModule.provideUploadMediaApi. In the component this factory is the only consumer of
 * the client provider, and its output feeds the remote data source factory.
 */
package com.lanmezo.filetransfer.di;

import com.lanmezo.filetransfer.datasource.remote.RemoteApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@ScopeMetadata("com.lanmezo.filetransfer.di.FileTransferResultScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideUploadMediaApiFactory implements Factory<RemoteApi> {
  private final RepositoryModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RepositoryModule_ProvideUploadMediaApiFactory(RepositoryModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public RemoteApi get() {
    // The client is fetched lazily at get(), so no OkHttpClient is built unless the API is
    // actually needed.
    return provideUploadMediaApi(module, okHttpClientProvider.get());
  }

  public static RepositoryModule_ProvideUploadMediaApiFactory create(RepositoryModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RepositoryModule_ProvideUploadMediaApiFactory(module, okHttpClientProvider);
  }

  public static RemoteApi provideUploadMediaApi(RepositoryModule instance,
      OkHttpClient okHttpClient) {
    // Throws NullPointerException if the module yields no API.
    return Preconditions.checkNotNullFromProvides(instance.provideUploadMediaApi(okHttpClient));
  }
}
