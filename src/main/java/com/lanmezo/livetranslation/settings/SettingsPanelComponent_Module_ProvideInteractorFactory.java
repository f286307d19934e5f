/*
 * Exposes the settings panel interactor under its NucleusInteractor<SettingsPanelInteractor.State>
 * interface. It takes a NucleusInteractorImpl of the same state type from its provider and passes
 * it through the module's provideInteractor method. The implementation type matches what the
 * module's provideInteractorImpl produces. This step maps that binding to the interface type that
 * the view holder factory asks for.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;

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
public final class SettingsPanelComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<SettingsPanelInteractor.State>> {
  private final SettingsPanelComponent.Module module;

  private final Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> interactorProvider;

  public SettingsPanelComponent_Module_ProvideInteractorFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NucleusInteractor<SettingsPanelInteractor.State> get() {
    // No instance is kept between calls: every get() asks the provider again and reruns the module
    // method. Whether callers share one interactor therefore depends on the providers and wrapping
    // supplied at construction.
    return provideInteractor(module, interactorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideInteractorFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> interactorProvider) {
    return new SettingsPanelComponent_Module_ProvideInteractorFactory(module, interactorProvider);
  }

  public static NucleusInteractor<SettingsPanelInteractor.State> provideInteractor(
      SettingsPanelComponent.Module module,
      NucleusInteractorImpl<SettingsPanelInteractor.State> interactor) {
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(interactor));
  }
}
