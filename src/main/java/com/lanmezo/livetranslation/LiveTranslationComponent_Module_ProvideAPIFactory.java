/*
 * Builds the LiveTranslationAPI object by handing the module's provideAPI method three things: a
 * settings object, the component, and a still-unresolved provider for the interactor
 * implementation. The caller supplies all four collaborators once, through create or the
 * constructor. Each later get() resolves settings and component afresh, then delegates to the
 * static provideAPI, which rejects a null result.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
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
public final class LiveTranslationComponent_Module_ProvideAPIFactory implements Factory<LiveTranslationAPI> {
  private final LiveTranslationComponent.Module module;

  /**
   * Kept as a Provider and passed on without calling get(), so the module method decides whether
   * and when an interactor implementation is built.
   */
  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider;

  private final Provider<LiveTranslationSettings> settingsProvider;

  private final Provider<LiveTranslationComponent> componentProvider;

  public LiveTranslationComponent_Module_ProvideAPIFactory(LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider,
      Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationComponent> componentProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.settingsProvider = settingsProvider;
    this.componentProvider = componentProvider;
  }

  /**
   * Nothing is cached here: two get() calls resolve settings and component twice and call the
   * module's provideAPI twice.
   */
  @Override
  public LiveTranslationAPI get() {
    return provideAPI(module, interactorProvider, settingsProvider.get(), componentProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideAPIFactory create(
      LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider,
      Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationComponent> componentProvider) {
    return new LiveTranslationComponent_Module_ProvideAPIFactory(module, interactorProvider, settingsProvider, componentProvider);
  }

  public static LiveTranslationAPI provideAPI(LiveTranslationComponent.Module instance,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorImplProvider,
      LiveTranslationSettings settings, LiveTranslationComponent component) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideAPI(interactorImplProvider, settings, component));
  }
}
