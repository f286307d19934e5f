/*
 * Supplies a ContentResolver from the module. get resolves the Context provider and then calls the
 * static helper, which delegates to the module and rejects a null result. Nothing is cached here:
 * each get calls the module again unless the caller wraps this factory, as the media component
 * does with DoubleCheck.
 */
package com.lanmezo.pratik.repositories.media.di;

import android.content.ContentResolver;
import android.content.Context;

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
public final class MediaModule_GetContentResolverFactory implements Factory<ContentResolver> {
  private final MediaModule module;

  private final Provider<Context> contextProvider;

  public MediaModule_GetContentResolverFactory(MediaModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return getContentResolver(module, contextProvider.get());
  }

  public static MediaModule_GetContentResolverFactory create(MediaModule module,
      Provider<Context> contextProvider) {
    return new MediaModule_GetContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver getContentResolver(MediaModule instance, Context context) {
    // A null return from the module throws NullPointerException here instead of reaching whatever
    // depends on the resolver.
    return Preconditions.checkNotNullFromProvides(instance.getContentResolver(context));
  }
}
