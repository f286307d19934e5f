/*
 * Supplies a FileDownloadRepository by passing a RemoteDatasource from its provider to
 * RepositoryModule.provideFileDownloadResultRepository. The component wraps the result of create()
 * in DoubleCheck, so get() here runs once per component. The static provide method can also be
 * called directly with a data source that is already built.
 */
package com.lanmezo.filetransfer.di;

import com.lanmezo.filetransfer.datasource.remote.RemoteDatasource;
import com.lanmezo.filetransfer.download.FileDownloadRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.filetransfer.di.FileTransferResultScope")
@QualifierMetadata
@DaggerGenerated
public final class RepositoryModule_ProvideFileDownloadResultRepositoryFactory implements Factory<FileDownloadRepository> {
  private final RepositoryModule module;

  private final Provider<RemoteDatasource> remoteDatasourceProvider;

  public RepositoryModule_ProvideFileDownloadResultRepositoryFactory(RepositoryModule module,
      Provider<RemoteDatasource> remoteDatasourceProvider) {
    this.module = module;
    this.remoteDatasourceProvider = remoteDatasourceProvider;
  }

  @Override
  public FileDownloadRepository get() {
    // Pulls the data source on every call: with the component's memoised provider that is the
    // shared instance, while a plain provider would give a fresh one each time.
    return provideFileDownloadResultRepository(module, remoteDatasourceProvider.get());
  }

  public static RepositoryModule_ProvideFileDownloadResultRepositoryFactory create(
      RepositoryModule module, Provider<RemoteDatasource> remoteDatasourceProvider) {
    return new RepositoryModule_ProvideFileDownloadResultRepositoryFactory(module, remoteDatasourceProvider);
  }

  public static FileDownloadRepository provideFileDownloadResultRepository(
      RepositoryModule instance, RemoteDatasource remoteDatasource) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideFileDownloadResultRepository(remoteDatasource));
  }
}
