/*
 * Obtains the OkHttpClient from RepositoryModule.provideOkHttpClient, which takes no inputs, so
 * this factory depends only on the module.
 */
package com.lanmezo.filetransfer.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import okhttp3.OkHttpClient;

@ScopeMetadata("com.lanmezo.filetransfer.di.FileTransferResultScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideOkHttpClientFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Each call asks the module again; sharing one client with the upload API comes from the
    // DoubleCheck wrapper in the component, not from this factory.
    return provideOkHttpClient(module);
  }

  public static RepositoryModule_ProvideOkHttpClientFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(RepositoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }
}
