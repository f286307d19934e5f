/*
 * Produces the TextSizeSelector handed to the settings interactor, built by the module's
 * provideTextSizeSelector from the live translation interactor implementation obtained through the
 * provider. It mirrors the start/stop factory: it has the same single dependency, requested as the
 * implementation type rather than the interface. The settings interactor gets that same kind of
 * object through its interface.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.TextSizeSelector;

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
public final class SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory implements Factory<TextSizeSelector> {
  private final SettingsPanelComponent.Module module;

  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  public SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
  }

  @Override
  public TextSizeSelector get() {
    // Each call draws the live translation interactor afresh from the provider. Whether that is
    // the same instance given to the start/stop factory depends on the providers passed in, not on
    // this class.
    return provideTextSizeSelector(module, liveTranslationInteractorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    return new SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory(module, liveTranslationInteractorProvider);
  }

  public static TextSizeSelector provideTextSizeSelector(
      SettingsPanelComponent.Module module,
      NucleusInteractorImpl<LiveTranslationInteractor.State> liveTranslationInteractor) {
    return Preconditions.checkNotNullFromProvides(module.provideTextSizeSelector(liveTranslationInteractor));
  }
}
