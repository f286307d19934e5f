/*
 * Assembles a MediaCaptureRepositoryImpl from ten dependencies: a MediaRepository, a coroutine
 * dispatcher, a pending ProcessCameraProvider future, a CameraX CameraSelector and Preview, a
 * ContentResolver, an Executor, two File values named as cache and storage directories, and a
 * VideoConverter. Each dependency sits behind its own Provider. get resolves all ten in
 * declaration order and passes them positionally through newInstance to the constructor. Because
 * the two directory providers share one type, only their position tells them apart, so swapping
 * them would still compile.
 */
package com.lanmezo.mediacapture.repo;

import android.content.ContentResolver;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.lanmezo.getmedia.MediaRepository;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MediaCaptureRepositoryImpl_Factory implements Factory<MediaCaptureRepositoryImpl> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * The future itself is held, not a resolved ProcessCameraProvider, so the repository receives it
   * as is and waiting for completion is left to its consumer.
   */
  private final Provider<ListenableFuture<ProcessCameraProvider>> listenableFutureProcessCameraProvider;

  private final Provider<CameraSelector> cameraSelectorProvider;

  private final Provider<Preview> previewProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<Executor> executorProvider;

  /**
   * This has the same type as storageDirProvider; keep the two in matching positions in the
   * constructor, create and newInstance, or the cache and storage directories will be silently
   * exchanged.
   */
  private final Provider<File> cacheDirProvider;

  private final Provider<File> storageDirProvider;

  private final Provider<VideoConverter> videoConverterProvider;

  public MediaCaptureRepositoryImpl_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> listenableFutureProcessCameraProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Executor> executorProvider,
      Provider<File> cacheDirProvider, Provider<File> storageDirProvider,
      Provider<VideoConverter> videoConverterProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.listenableFutureProcessCameraProvider = listenableFutureProcessCameraProvider;
    this.cameraSelectorProvider = cameraSelectorProvider;
    this.previewProvider = previewProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.executorProvider = executorProvider;
    this.cacheDirProvider = cacheDirProvider;
    this.storageDirProvider = storageDirProvider;
    this.videoConverterProvider = videoConverterProvider;
  }

  @Override
  public MediaCaptureRepositoryImpl get() {
    // Every provider is queried on each call, left to right as Java evaluates arguments; if one
    // throws, the later providers are not queried and no repository is built.
    return newInstance(mediaRepositoryProvider.get(), dispatcherProvider.get(), listenableFutureProcessCameraProvider.get(), cameraSelectorProvider.get(), previewProvider.get(), contentResolverProvider.get(), executorProvider.get(), cacheDirProvider.get(), storageDirProvider.get(), videoConverterProvider.get());
  }

  /**
   * create only stores the providers without calling any of them, so no dependency is built until
   * get runs.
   */
  public static MediaCaptureRepositoryImpl_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> listenableFutureProcessCameraProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Executor> executorProvider,
      Provider<File> cacheDirProvider, Provider<File> storageDirProvider,
      Provider<VideoConverter> videoConverterProvider) {
    return new MediaCaptureRepositoryImpl_Factory(mediaRepositoryProvider, dispatcherProvider, listenableFutureProcessCameraProvider, cameraSelectorProvider, previewProvider, contentResolverProvider, executorProvider, cacheDirProvider, storageDirProvider, videoConverterProvider);
  }

  /**
   * newInstance needs no providers, so callers holding concrete values can build the repository
   * directly; the arguments reach the constructor in exactly the order they arrive.
   */
  public static MediaCaptureRepositoryImpl newInstance(MediaRepository mediaRepository,
      CoroutineDispatcher dispatcher,
      ListenableFuture<ProcessCameraProvider> listenableFutureProcessCamera,
      CameraSelector cameraSelector, Preview preview, ContentResolver contentResolver,
      Executor executor, File cacheDir, File storageDir, VideoConverter videoConverter) {
    return new MediaCaptureRepositoryImpl(mediaRepository, dispatcher, listenableFutureProcessCamera, cameraSelector, preview, contentResolver, executor, cacheDir, storageDir, videoConverter);
  }
}
