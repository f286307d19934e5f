/*
 * Produces the LiveTranslationRepository from two inputs: the network API object and a
 * LiveTranslationLanguagesUrl value. Both are resolved from providers on each get() and handed to
 * the module's provideRepository method. The API input comes from the network API factory, and the
 * interactor implementation factory consumes the repository this yields. The static
 * provideRepository null-checks the module result, so callers on either path get a non-null
 * repository or an exception.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.livetranslation.data.API;
import com.lanmezo.livetranslation.domain.LiveTranslationRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.LiveTranslationScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideRepositoryFactory implements Factory<LiveTranslationRepository> {
  private final LiveTranslationComponent.Module module;

  private final Provider<API> networkApiProvider;

  /**
   * Supplies the languages URL wrapper typed as LiveTranslationAPI.LiveTranslationLanguagesUrl; it
   * is passed through to the module unchanged.
   */
  private final Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

  public LiveTranslationComponent_Module_ProvideRepositoryFactory(
      LiveTranslationComponent.Module module, Provider<API> networkApiProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider) {
    this.module = module;
    this.networkApiProvider = networkApiProvider;
    this.liveTranslationUrlProvider = liveTranslationUrlProvider;
  }

  @Override
  public LiveTranslationRepository get() {
    // The network API is requested before the URL because Java evaluates call arguments left to
    // right.
    return provideRepository(module, networkApiProvider.get(), liveTranslationUrlProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideRepositoryFactory create(
      LiveTranslationComponent.Module module, Provider<API> networkApiProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider) {
    return new LiveTranslationComponent_Module_ProvideRepositoryFactory(module, networkApiProvider, liveTranslationUrlProvider);
  }

  public static LiveTranslationRepository provideRepository(LiveTranslationComponent.Module instance,
      API networkApi, LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepository(networkApi, liveTranslationUrl));
  }
}
