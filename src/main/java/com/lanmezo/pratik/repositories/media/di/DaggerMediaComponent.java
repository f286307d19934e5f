/*
 * Wires the media repository graph. build checks the required outer component and defaults the
 * module. initialize then chains three providers: the context from the outer component, the
 * content resolver from the module, and the repository from the module using that resolver. The
 * resolver and the repository are both wrapped in DoubleCheck, so each component instance creates
 * each of them at most once and returns the same repository from every mediaRepository call.
 */
package com.lanmezo.pratik.repositories.media.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.pratik.repositories.media.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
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
public final class DaggerMediaComponent implements MediaComponent {
  private final DaggerMediaComponent mediaComponent = this;

  private Provider<Context> contextProvider;

  private Provider<ContentResolver> getContentResolverProvider;

  private Provider<MediaRepository> provideMediaRepositoryProvider;

  private DaggerMediaComponent(MediaModule mediaModuleParam,
      LanmeZoComponent lanmeZoComponentParam) {

    initialize(mediaModuleParam, lanmeZoComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final MediaModule mediaModuleParam,
      final LanmeZoComponent lanmeZoComponentParam) {
    // Order matters: each provider is built from the field assigned just before it, so moving a
    // line up would pass a still-null provider into the next factory.
    this.contextProvider = new com_lanmezo_core_di_LanmeZoComponent_context(lanmeZoComponentParam);
    // DoubleCheck runs the factory on the first get and caches the result. The context is
    // therefore read from the outer component only when the resolver is first needed.
    this.getContentResolverProvider = DoubleCheck.provider(MediaModule_GetContentResolverFactory.create(mediaModuleParam, contextProvider));
    this.provideMediaRepositoryProvider = DoubleCheck.provider(MediaModule_ProvideMediaRepositoryFactory.create(mediaModuleParam, getContentResolverProvider));
  }

  @Override
  public MediaRepository mediaRepository() {
    // The first call creates the resolver and the repository; later calls return the cached
    // repository.
    return provideMediaRepositoryProvider.get();
  }

  public static final class Builder {
    private MediaModule mediaModule;

    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder mediaModule(MediaModule mediaModule) {
      // A null argument throws here at once, not later in build.
      this.mediaModule = Preconditions.checkNotNull(mediaModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    /**
     * MediaModule is optional and defaulted here; LanmeZoComponent is required and build throws
     * if it was never set.
     */
    public MediaComponent build() {
      if (mediaModule == null) {
        this.mediaModule = new MediaModule();
      }
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new DaggerMediaComponent(mediaModule, lanmeZoComponent);
    }
  }

  public static final class com_lanmezo_core_di_LanmeZoComponent_context implements Provider<Context> {
    private final LanmeZoComponent lanmeZoComponent;

    public com_lanmezo_core_di_LanmeZoComponent_context(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = lanmeZoComponent;
    }

    @Override
    public Context get() {
      // Asks the outer component for its context on each call and throws NullPointerException if
      // it returns null, so a missing context fails where it is first used.
      return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
    }
  }
}
