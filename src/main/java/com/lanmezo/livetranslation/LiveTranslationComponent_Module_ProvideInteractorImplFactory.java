/*
 * Creates the concrete live translation interactor from a settings object and a repository,
 * through the module's provideInteractorImpl method. It outputs the same NucleusInteractorImpl
 * type that the interactor and API factories take as input. That places it between the repository
 * and settings factories on one side and those consumers on the other. Each get() resolves both
 * dependencies first, then delegates to the static method, which rejects a null result.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.LiveTranslationRepository;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.LiveTranslationScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<LiveTranslationInteractor.State>> {
  private final LiveTranslationComponent.Module module;

  private final Provider<LiveTranslationSettings> settingsProvider;

  private final Provider<LiveTranslationRepository> repositoryProvider;

  public LiveTranslationComponent_Module_ProvideInteractorImplFactory(
      LiveTranslationComponent.Module module, Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationRepository> repositoryProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Java evaluates arguments left to right, so settingsProvider.get() runs before
   * repositoryProvider.get(). If the first call throws, the repository is never requested.
   */
  @Override
  public NucleusInteractorImpl<LiveTranslationInteractor.State> get() {
    return provideInteractorImpl(module, settingsProvider.get(), repositoryProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideInteractorImplFactory create(
      LiveTranslationComponent.Module module, Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationRepository> repositoryProvider) {
    return new LiveTranslationComponent_Module_ProvideInteractorImplFactory(module, settingsProvider, repositoryProvider);
  }

  public static NucleusInteractorImpl<LiveTranslationInteractor.State> provideInteractorImpl(
      LiveTranslationComponent.Module instance, LiveTranslationSettings settings,
      LiveTranslationRepository repository) {
    // The module method's result goes through checkNotNullFromProvides, which throws instead of
    // returning null.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractorImpl(settings, repository));
  }
}
