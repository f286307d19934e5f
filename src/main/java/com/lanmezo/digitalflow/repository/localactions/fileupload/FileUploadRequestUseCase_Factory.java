/*
 * Supplies FileUploadRequestUseCase objects to Dagger, depending only on a provider of
 * FileUploadRepository. create records that provider. get resolves the repository when an instance
 * is requested and hands it to newInstance, where the use case constructor is called. Callers can
 * use newInstance directly as well.
 */
package com.lanmezo.digitalflow.repository.localactions.fileupload;

import com.lanmezo.filetransfer.upload.FileUploadRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FileUploadRequestUseCase_Factory implements Factory<FileUploadRequestUseCase> {
  private final Provider<FileUploadRepository> fileUploadRepositoryProvider;

  public FileUploadRequestUseCase_Factory(
      Provider<FileUploadRepository> fileUploadRepositoryProvider) {
    this.fileUploadRepositoryProvider = fileUploadRepositoryProvider;
  }

  @Override
  public FileUploadRequestUseCase get() {
    // Each call resolves the upload repository and constructs a separate use case.
    return newInstance(fileUploadRepositoryProvider.get());
  }

  public static FileUploadRequestUseCase_Factory create(
      Provider<FileUploadRepository> fileUploadRepositoryProvider) {
    return new FileUploadRequestUseCase_Factory(fileUploadRepositoryProvider);
  }

  public static FileUploadRequestUseCase newInstance(FileUploadRepository fileUploadRepository) {
    return new FileUploadRequestUseCase(fileUploadRepository);
  }
}
