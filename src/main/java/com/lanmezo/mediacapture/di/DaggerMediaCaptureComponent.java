/*
 * Wires the media-capture object graph and injects MediaCaptureFragment with a
 * MediaCaptureViewModel.Factory. A caller passes a LanmeZoComponent and a MediaComponent to
 * Builder, and optionally a RepositoryModule, and build creates the component. initialize links
 * the Context from LanmeZoComponent and the MediaRepository from MediaComponent into
 * RepositoryModule factories for the content resolver, executor, cache and storage directories and
 * video converter, and finally the MediaCaptureRepository. Objects from RepositoryModule are kept
 * once per component, while the factory and use case are created anew on every injection.
 */
package com.lanmezo.mediacapture.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.getmedia.MediaRepository;
import com.lanmezo.getmedia.di.MediaComponent;
import com.lanmezo.mediacapture.domain.MediaCaptureUseCase;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment_MembersInjector;
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel;
import com.lanmezo.mediacapture.repo.MediaCaptureRepository;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;
import com.lanmezo.mediacapture.repo.di.RepositoryModule;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetCacheDirFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetContentResolverFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetMediaCaptureRepositoryFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetStorageDirFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetVideoConverterFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_ProvidesExecutorFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DaggerMediaCaptureComponent {
  // The class only hosts builder and its nested types, so it is never instantiated.
  private DaggerMediaCaptureComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private RepositoryModule repositoryModule;

    private LanmeZoComponent lanmeZoComponent;

    private MediaComponent mediaComponent;

    private Builder() {
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // Each setter rejects null at once through checkNotNull, so a missing value surfaces at the
      // call that passed it rather than later in build.
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public Builder mediaComponent(MediaComponent mediaComponent) {
      this.mediaComponent = Preconditions.checkNotNull(mediaComponent);
      return this;
    }

    /**
     * Only RepositoryModule is optional, and a fresh one is created when none was set. A missing
     * LanmeZoComponent or MediaComponent makes checkBuilderRequirement throw IllegalStateException
     * naming the absent class.
     */
    public MediaCaptureComponent build() {
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      Preconditions.checkBuilderRequirement(mediaComponent, MediaComponent.class);
      return new MediaCaptureComponentImpl(repositoryModule, lanmeZoComponent, mediaComponent);
    }
  }

  public static final class MediaCaptureComponentImpl implements MediaCaptureComponent {
    private final MediaCaptureComponentImpl mediaCaptureComponentImpl = this;

    private Provider<MediaRepository> mediaRepositoryProvider;

    private Provider<ContentResolver> getContentResolverProvider;

    private Provider<Context> contextProvider;

    private Provider<Executor> providesExecutorProvider;

    private Provider<File> getCacheDirProvider;

    private Provider<File> getStorageDirProvider;

    private Provider<VideoConverter> getVideoConverterProvider;

    private Provider<MediaCaptureRepository> getMediaCaptureRepositoryProvider;

    private MediaCaptureComponentImpl(RepositoryModule repositoryModule,
        LanmeZoComponent lanmeZoComponentParam, MediaComponent mediaComponentParam) {
      initialize(repositoryModule, lanmeZoComponentParam, mediaComponentParam);
    }

    /**
     * Order matters: each factory receives the provider fields as they stand when it is created.
     * contextProvider and mediaRepositoryProvider must be assigned before the factories that take
     * them. The repository factory comes last because it takes all seven other providers.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final RepositoryModule repositoryModule,
        final LanmeZoComponent lanmeZoComponentParam,
        final MediaComponent mediaComponentParam) {
      // These two upstream providers are not wrapped in DoubleCheck, so every get() asks the
      // parent component again.
      this.mediaRepositoryProvider = new MediaRepositoryProvider(mediaComponentParam);
      this.contextProvider = new ContextProvider(lanmeZoComponentParam);
      // DoubleCheck.provider makes each wrapped factory run at most once per component, lazily on
      // the first get(), and hands every later caller the same instance.
      this.getContentResolverProvider = DoubleCheck.provider(RepositoryModule_GetContentResolverFactory.create(repositoryModule, contextProvider));
      this.providesExecutorProvider = DoubleCheck.provider(RepositoryModule_ProvidesExecutorFactory.create(repositoryModule, contextProvider));
      this.getCacheDirProvider = DoubleCheck.provider(RepositoryModule_GetCacheDirFactory.create(repositoryModule, contextProvider));
      this.getStorageDirProvider = DoubleCheck.provider(RepositoryModule_GetStorageDirFactory.create(repositoryModule, contextProvider));
      this.getVideoConverterProvider = DoubleCheck.provider(RepositoryModule_GetVideoConverterFactory.create(repositoryModule, contextProvider));
      this.getMediaCaptureRepositoryProvider = DoubleCheck.provider(RepositoryModule_GetMediaCaptureRepositoryFactory.create(repositoryModule, mediaRepositoryProvider, getContentResolverProvider, contextProvider, providesExecutorProvider, getCacheDirProvider, getStorageDirProvider, getVideoConverterProvider));
    }

    @Override
    public void inject(MediaCaptureFragment mediaCaptureFragment) {
      injectMediaCaptureFragment(mediaCaptureFragment);
    }

    private MediaCaptureFragment injectMediaCaptureFragment(MediaCaptureFragment instance) {
      // This sets the fragment's viewModelFactory member, so that member is populated only after
      // inject has run.
      MediaCaptureFragment_MembersInjector.injectViewModelFactory(instance, mediaCaptureViewModelFactory());
      return instance;
    }

    /**
     * Each call builds a new Factory and a new use case. getMediaCaptureRepositoryProvider returns
     * the same repository every time, so all fragments injected by one component share it.
     */
    private MediaCaptureViewModel.Factory mediaCaptureViewModelFactory() {
      return new MediaCaptureViewModel.Factory(mediaCaptureUseCase());
    }

    private MediaCaptureUseCase mediaCaptureUseCase() {
      return new MediaCaptureUseCase(getMediaCaptureRepositoryProvider.get());
    }

    public static final class MediaRepositoryProvider implements Provider<MediaRepository> {
      private final MediaComponent mediaComponent;

      public MediaRepositoryProvider(MediaComponent mediaComponent) {
        this.mediaComponent = mediaComponent;
      }

      @Override
      public MediaRepository get() {
        // checkNotNullFromComponent throws NullPointerException if
        // mediaComponent.mediaRepository() returns null.
        return Preconditions.checkNotNullFromComponent(mediaComponent.mediaRepository());
      }
    }

    public static final class ContextProvider implements Provider<Context> {
      private final LanmeZoComponent lanmeZoComponent;

      public ContextProvider(LanmeZoComponent lanmeZoComponent) {
        this.lanmeZoComponent = lanmeZoComponent;
      }

      @Override
      public Context get() {
        // Each get() calls lanmeZoComponent.context() again and rejects a null result with
        // NullPointerException.
        return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
      }
    }
  }
}
