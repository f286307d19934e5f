/*
 * Exposes the live translation interactor under its NucleusInteractor interface type. It takes the
 * concrete NucleusInteractorImpl from a provider and passes it through the module's
 * provideInteractor method. Both get() and direct callers go through the static provideInteractor,
 * and it turns a null module result into an exception.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.LiveTranslationScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<LiveTranslationInteractor.State>> {
  private final LiveTranslationComponent.Module module;

  /**
   * The API factory forwards this provider untouched, but this factory resolves it on every get()
   * before calling the module.
   */
  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider;

  public LiveTranslationComponent_Module_ProvideInteractorFactory(
      LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NucleusInteractor<LiveTranslationInteractor.State> get() {
    return provideInteractor(module, interactorProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideInteractorFactory create(
      LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider) {
    return new LiveTranslationComponent_Module_ProvideInteractorFactory(module, interactorProvider);
  }

  public static NucleusInteractor<LiveTranslationInteractor.State> provideInteractor(LiveTranslationComponent.Module instance,
      NucleusInteractorImpl<LiveTranslationInteractor.State> interactorImpl) {
    // Fails with a NullPointerException if the module returns null; the implementation argument
    // itself is not checked here.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(interactorImpl));
  }
}
