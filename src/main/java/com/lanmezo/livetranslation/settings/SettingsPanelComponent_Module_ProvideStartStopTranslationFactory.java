/*
 * Produces the StartStopTranslation object that the settings interactor receives. It takes the
 * live translation interactor implementation from its provider and hands it to the module's
 * provideStartStopTranslation. The live translation interactor is requested as
 * NucleusInteractorImpl rather than as the interface, so this binding depends on the concrete
 * implementation type being available in the graph. get() runs the provider and module method anew
 * each time and fails with a NullPointerException if the module returns null.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.StartStopTranslation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.settings.SettingsScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SettingsPanelComponent_Module_ProvideStartStopTranslationFactory implements Factory<StartStopTranslation> {
  private final SettingsPanelComponent.Module module;

  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  public SettingsPanelComponent_Module_ProvideStartStopTranslationFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
  }

  @Override
  public StartStopTranslation get() {
    return provideStartStopTranslation(module, liveTranslationInteractorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideStartStopTranslationFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    return new SettingsPanelComponent_Module_ProvideStartStopTranslationFactory(module, liveTranslationInteractorProvider);
  }

  // A caller that already holds the live translation interactor can use this static method
  // directly, skipping the provider while keeping the same null check.
  public static StartStopTranslation provideStartStopTranslation(
      SettingsPanelComponent.Module module,
      NucleusInteractorImpl<LiveTranslationInteractor.State> liveTranslationInteractor) {
    return Preconditions.checkNotNullFromProvides(module.provideStartStopTranslation(liveTranslationInteractor));
  }
}
