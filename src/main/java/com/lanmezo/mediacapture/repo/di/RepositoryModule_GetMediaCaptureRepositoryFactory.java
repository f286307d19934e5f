/*
 * Binds MediaCaptureRepository through RepositoryModule.getMediaCaptureRepository, which receives
 * seven dependencies: a MediaRepository, a ContentResolver, a Context, an Executor, two File
 * values for the cache and storage directories, and a VideoConverter. get resolves every provider
 * in order and passes the results positionally to the module method, then rejects a null result.
 * The scope annotation names MediaCaptureScope and a javax.inject.Named qualifier is recorded, so
 * this binding is requested under that qualifier.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.getmedia.MediaRepository;
import com.lanmezo.mediacapture.repo.MediaCaptureRepository;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.mediacapture.di.MediaCaptureScope")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class RepositoryModule_GetMediaCaptureRepositoryFactory implements Factory<MediaCaptureRepository> {
  private final RepositoryModule module;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  /**
   * Unlike MediaCaptureRepositoryImpl_Factory, this binding passes a Context and no dispatcher,
   * camera future, CameraSelector or Preview, so the module method works from a different set of
   * inputs than that constructor.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Executor> executorProvider;

  /**
   * Both directory providers share Provider<File>; their order here and in each parameter list is
   * all that keeps cache and storage apart.
   */
  private final Provider<File> cacheDirProvider;

  private final Provider<File> storageDirProvider;

  private final Provider<VideoConverter> videoConverterProvider;

  public RepositoryModule_GetMediaCaptureRepositoryFactory(RepositoryModule module,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Context> contextProvider,
      Provider<Executor> executorProvider, Provider<File> cacheDirProvider,
      Provider<File> storageDirProvider, Provider<VideoConverter> videoConverterProvider) {
    this.module = module;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.cacheDirProvider = cacheDirProvider;
    this.storageDirProvider = storageDirProvider;
    this.videoConverterProvider = videoConverterProvider;
  }

  @Override
  public MediaCaptureRepository get() {
    // All seven providers are queried left to right on each call, while the module instance stored
    // at construction is reused.
    return getMediaCaptureRepository(module, mediaRepositoryProvider.get(), contentResolverProvider.get(), contextProvider.get(), executorProvider.get(), cacheDirProvider.get(), storageDirProvider.get(), videoConverterProvider.get());
  }

  public static RepositoryModule_GetMediaCaptureRepositoryFactory create(RepositoryModule module,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Context> contextProvider,
      Provider<Executor> executorProvider, Provider<File> cacheDirProvider,
      Provider<File> storageDirProvider, Provider<VideoConverter> videoConverterProvider) {
    return new RepositoryModule_GetMediaCaptureRepositoryFactory(module, mediaRepositoryProvider, contentResolverProvider, contextProvider, executorProvider, cacheDirProvider, storageDirProvider, videoConverterProvider);
  }

  public static MediaCaptureRepository getMediaCaptureRepository(RepositoryModule instance,
      MediaRepository mediaRepository, ContentResolver contentResolver, Context context,
      Executor executor, File cacheDir, File storageDir, VideoConverter videoConverter) {
    // If the module returns null, a NullPointerException is thrown here, so callers never see a
    // null repository.
    return Preconditions.checkNotNullFromProvides(instance.getMediaCaptureRepository(mediaRepository, contentResolver, context, executor, cacheDir, storageDir, videoConverter));
  }
}
