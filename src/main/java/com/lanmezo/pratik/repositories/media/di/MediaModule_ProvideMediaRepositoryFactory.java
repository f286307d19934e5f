/*
 * Builds a MediaRepository from the module and a ContentResolver provider. get pulls the resolver
 * and then delegates to the static helper, which calls the module's provider method and throws if
 * that returns null. The resolver is requested on every get, so whether one resolver is shared
 * depends on the provider passed in, such as the cached one in the media component.
 */
package com.lanmezo.pratik.repositories.media.di;

import android.content.ContentResolver;

import com.lanmezo.pratik.repositories.media.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class MediaModule_ProvideMediaRepositoryFactory implements Factory<MediaRepository> {
  private final MediaModule module;

  private final Provider<ContentResolver> contentResolverProvider;

  public MediaModule_ProvideMediaRepositoryFactory(MediaModule module,
      Provider<ContentResolver> contentResolverProvider) {
    this.module = module;
    this.contentResolverProvider = contentResolverProvider;
  }

  @Override
  public MediaRepository get() {
    return provideMediaRepository(module, contentResolverProvider.get());
  }

  public static MediaModule_ProvideMediaRepositoryFactory create(MediaModule module,
      Provider<ContentResolver> contentResolverProvider) {
    return new MediaModule_ProvideMediaRepositoryFactory(module, contentResolverProvider);
  }

  public static MediaRepository provideMediaRepository(MediaModule instance,
      ContentResolver contentResolver) {
    // A null repository from the module throws NullPointerException here rather than being handed
    // to consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideMediaRepository(contentResolver));
  }
}
