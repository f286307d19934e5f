/*
 * Supplies MediaDownloadRequestUseCase instances to Dagger, wiring in three dependencies: a
 * FileDownloadRepository, a DeviceStorageRepository and a FileWriterRepository. Each is held as a
 * Provider and only resolved when get() is called, and the three results are then passed to
 * newInstance in a fixed order that mirrors the use case constructor. The static create method
 * builds a factory from three providers, while newInstance skips providers for callers that
 * already hold the repositories.
 */
package com.lanmezo.digitalflow.repository.localactions.mediadownload;

import com.lanmezo.com.devicestorage.DeviceStorageRepository;
import com.lanmezo.filetransfer.download.FileDownloadRepository;
import com.lanmezo.filewriter.FileWriterRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaDownloadRequestUseCase_Factory implements Factory<MediaDownloadRequestUseCase> {
  private final Provider<FileDownloadRepository> fileDownloadRepositoryProvider;

  private final Provider<DeviceStorageRepository> deviceStorageRepositoryProvider;

  private final Provider<FileWriterRepository> fileWriterRepositoryProvider;

  public MediaDownloadRequestUseCase_Factory(
      Provider<FileDownloadRepository> fileDownloadRepositoryProvider,
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider,
      Provider<FileWriterRepository> fileWriterRepositoryProvider) {
    this.fileDownloadRepositoryProvider = fileDownloadRepositoryProvider;
    this.deviceStorageRepositoryProvider = deviceStorageRepositoryProvider;
    this.fileWriterRepositoryProvider = fileWriterRepositoryProvider;
  }

  @Override
  public MediaDownloadRequestUseCase get() {
    // Java evaluates these arguments left to right, so the order is download, then storage, then
    // writer; if one provider throws, the later ones are not called and no use case is built.
    return newInstance(fileDownloadRepositoryProvider.get(), deviceStorageRepositoryProvider.get(), fileWriterRepositoryProvider.get());
  }

  public static MediaDownloadRequestUseCase_Factory create(
      Provider<FileDownloadRepository> fileDownloadRepositoryProvider,
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider,
      Provider<FileWriterRepository> fileWriterRepositoryProvider) {
    return new MediaDownloadRequestUseCase_Factory(fileDownloadRepositoryProvider, deviceStorageRepositoryProvider, fileWriterRepositoryProvider);
  }

  // The parameter order here must match both the constructor call below and the get() call above.
  public static MediaDownloadRequestUseCase newInstance(
      FileDownloadRepository fileDownloadRepository,
      DeviceStorageRepository deviceStorageRepository,
      FileWriterRepository fileWriterRepository) {
    return new MediaDownloadRequestUseCase(fileDownloadRepository, deviceStorageRepository, fileWriterRepository);
  }
}
