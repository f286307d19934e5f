/*
 * Supplies GetMediaRequestUseCase objects to Dagger from two providers: Android's ContentResolver
 * and a MediaRepository. create captures both providers. get resolves them in argument order,
 * resolver then repository, and hands both to newInstance, which invokes the use case constructor.
 * newInstance takes the same argument order for direct construction.
 */
package com.lanmezo.digitalflow.repository.localactions.getmedia;

import android.content.ContentResolver;

import com.lanmezo.getmedia.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class GetMediaRequestUseCase_Factory implements Factory<GetMediaRequestUseCase> {
  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  public GetMediaRequestUseCase_Factory(Provider<ContentResolver> contentResolverProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    this.contentResolverProvider = contentResolverProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetMediaRequestUseCase get() {
    // Both dependencies are fetched on every call and a new use case is returned, so swapping the
    // argument order here or in newInstance would mismatch the constructor's parameter order.
    return newInstance(contentResolverProvider.get(), mediaRepositoryProvider.get());
  }

  public static GetMediaRequestUseCase_Factory create(
      Provider<ContentResolver> contentResolverProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetMediaRequestUseCase_Factory(contentResolverProvider, mediaRepositoryProvider);
  }

  public static GetMediaRequestUseCase newInstance(ContentResolver contentResolver,
      MediaRepository mediaRepository) {
    return new GetMediaRequestUseCase(contentResolver, mediaRepository);
  }
}
