/*
 * Supplies a FileUploadRepository from RepositoryModule.provideFileUploadResultRepository, fed
 * with the RemoteDatasource taken from its provider. It mirrors the download factory, and the
 * component gives both the same data source provider, so upload and download work runs over one
 * data source.
 */
package com.lanmezo.filetransfer.di;

import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource;
import com.lanmezo.filetransfer.upload.FileUploadRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.filetransfer.di.FileTransferResultScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideFileUploadResultRepositoryFactory implements Factory<FileUploadRepository> {
  private final RepositoryModule module;

  private final Provider<RemoteDatasource> remoteDatasourceProvider;

  public RepositoryModule_ProvideFileUploadResultRepositoryFactory(RepositoryModule module,
      Provider<RemoteDatasource> remoteDatasourceProvider) {
    this.module = module;
    this.remoteDatasourceProvider = remoteDatasourceProvider;
  }

  @Override
  public FileUploadRepository get() {
    // The data source is requested only when get() runs, not in create(), so building the factory
    // does no network setup.
    return provideFileUploadResultRepository(module, remoteDatasourceProvider.get());
  }

  public static RepositoryModule_ProvideFileUploadResultRepositoryFactory create(
      RepositoryModule module, Provider<RemoteDatasource> remoteDatasourceProvider) {
    return new RepositoryModule_ProvideFileUploadResultRepositoryFactory(module, remoteDatasourceProvider);
  }

  public static FileUploadRepository provideFileUploadResultRepository(RepositoryModule instance,
      RemoteDatasource remoteDatasource) {
    // A null return from the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideFileUploadResultRepository(remoteDatasource));
  }
}
