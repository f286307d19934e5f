/*
 * Builds GetAiModelRequestUseCase objects for Dagger from two providers: one for the download
 * repository and one for the file writer repository. The graph gets the factory through create.
 * Each get then resolves both providers and passes the results to newInstance, the single place
 * that calls the use case constructor. newInstance can also be called directly with repositories
 * already in hand.
 */
package com.lanmezo.digitalflow.repository.localactions.ai.download;

import com.lanmezo.filetransfer.download.FileDownloadRepository;
import com.lanmezo.filewriter.FileWriterRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetAiModelRequestUseCase_Factory implements Factory<GetAiModelRequestUseCase> {
  private final Provider<FileDownloadRepository> fileDownloadRepositoryProvider;

  private final Provider<FileWriterRepository> fileWriterRepositoryProvider;

  public GetAiModelRequestUseCase_Factory(
      Provider<FileDownloadRepository> fileDownloadRepositoryProvider,
      Provider<FileWriterRepository> fileWriterRepositoryProvider) {
    this.fileDownloadRepositoryProvider = fileDownloadRepositoryProvider;
    this.fileWriterRepositoryProvider = fileWriterRepositoryProvider;
  }

  @Override
  public GetAiModelRequestUseCase get() {
    // Both providers are queried on every call, download first, so each get yields a fresh use
    // case. Whether the two repositories are shared between calls depends on their own bindings.
    return newInstance(fileDownloadRepositoryProvider.get(), fileWriterRepositoryProvider.get());
  }

  public static GetAiModelRequestUseCase_Factory create(
      Provider<FileDownloadRepository> fileDownloadRepositoryProvider,
      Provider<FileWriterRepository> fileWriterRepositoryProvider) {
    return new GetAiModelRequestUseCase_Factory(fileDownloadRepositoryProvider, fileWriterRepositoryProvider);
  }

  public static GetAiModelRequestUseCase newInstance(
      FileDownloadRepository fileDownloadRepository, FileWriterRepository fileWriterRepository) {
    return new GetAiModelRequestUseCase(fileDownloadRepository, fileWriterRepository);
  }
}
