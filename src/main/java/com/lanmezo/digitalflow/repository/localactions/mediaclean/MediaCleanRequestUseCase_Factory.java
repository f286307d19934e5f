/*
 * Produces MediaCleanRequestUseCase objects for Dagger by combining two providers, one for
 * FileWriterRepository and one for DeviceStorageRepository. get() asks both providers in turn and
 * passes their results by position to newInstance, which forwards them to the use case constructor
 * in the same order. create is the static entry point that wraps a pair of providers in a new
 * factory.
 */
package com.lanmezo.digitalflow.repository.localactions.mediaclean;

import com.lanmezo.com.devicestorage.DeviceStorageRepository;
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
public final class MediaCleanRequestUseCase_Factory implements Factory<MediaCleanRequestUseCase> {
  private final Provider<FileWriterRepository> fileWriterRepositoryProvider;

  private final Provider<DeviceStorageRepository> deviceStorageRepositoryProvider;

  public MediaCleanRequestUseCase_Factory(
      Provider<FileWriterRepository> fileWriterRepositoryProvider,
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    this.fileWriterRepositoryProvider = fileWriterRepositoryProvider;
    this.deviceStorageRepositoryProvider = deviceStorageRepositoryProvider;
  }

  @Override
  public MediaCleanRequestUseCase get() {
    // Both providers are called on every get(), file writer first, so each use case may receive
    // new repository objects depending on how those bindings are scoped.
    return newInstance(fileWriterRepositoryProvider.get(), deviceStorageRepositoryProvider.get());
  }

  public static MediaCleanRequestUseCase_Factory create(
      Provider<FileWriterRepository> fileWriterRepositoryProvider,
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    return new MediaCleanRequestUseCase_Factory(fileWriterRepositoryProvider, deviceStorageRepositoryProvider);
  }

  public static MediaCleanRequestUseCase newInstance(
      FileWriterRepository fileWriterRepository,
      DeviceStorageRepository deviceStorageRepository) {
    return new MediaCleanRequestUseCase(fileWriterRepository, deviceStorageRepository);
  }
}
