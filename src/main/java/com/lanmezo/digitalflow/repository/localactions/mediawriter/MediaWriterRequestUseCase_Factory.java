/*
 * Builds MediaWriterRequestUseCase objects for Dagger from a single FileWriterRepository supplied
 * through a Provider. get() resolves that provider and passes the result to newInstance, and
 * create offers a static way to build the factory around a given provider.
 */
package com.lanmezo.digitalflow.repository.localactions.mediawriter;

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
public final class MediaWriterRequestUseCase_Factory implements Factory<MediaWriterRequestUseCase> {
  private final Provider<FileWriterRepository> fileWriterRepositoryProvider;

  public MediaWriterRequestUseCase_Factory(
      Provider<FileWriterRepository> fileWriterRepositoryProvider) {
    this.fileWriterRepositoryProvider = fileWriterRepositoryProvider;
  }

  @Override
  public MediaWriterRequestUseCase get() {
    // A new use case is constructed on every call, though the repository inside it may be shared
    // if its binding is scoped.
    return newInstance(fileWriterRepositoryProvider.get());
  }

  public static MediaWriterRequestUseCase_Factory create(
      Provider<FileWriterRepository> fileWriterRepositoryProvider) {
    return new MediaWriterRequestUseCase_Factory(fileWriterRepositoryProvider);
  }

  public static MediaWriterRequestUseCase newInstance(
      FileWriterRepository fileWriterRepository) {
    return new MediaWriterRequestUseCase(fileWriterRepository);
  }
}
