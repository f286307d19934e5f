/*
 * Assembles the settings panel interactor implementation from four collaborators: the live
 * translation interactor seen through its NucleusInteractor interface, the settings coordinator
 * implementation, a StartStopTranslation and a TextSizeSelector. On get() it draws one value from
 * each provider and passes them to the module's provideInteractorImpl. The non-null result is the
 * NucleusInteractorImpl that the interface factory wraps. The start/stop and text-size actions
 * reach this interactor as separate objects, each built by its own factory from the live
 * translation interactor implementation.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.StartStopTranslation;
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
public final class SettingsPanelComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<SettingsPanelInteractor.State>> {
  private final SettingsPanelComponent.Module module;

  // Takes the live translation interactor by interface, while the start/stop and text-size
  // factories take the implementation type for the same state.
  private final Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  private final Provider<SettingsPanelCoordinatorImpl> settingsPanelCoordinatorImplProvider;

  private final Provider<StartStopTranslation> startStopTranslationProvider;

  private final Provider<TextSizeSelector> textSizeSelectorProvider;

  public SettingsPanelComponent_Module_ProvideInteractorImplFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<SettingsPanelCoordinatorImpl> settingsPanelCoordinatorImplProvider,
      Provider<StartStopTranslation> startStopTranslationProvider,
      Provider<TextSizeSelector> textSizeSelectorProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
    this.settingsPanelCoordinatorImplProvider = settingsPanelCoordinatorImplProvider;
    this.startStopTranslationProvider = startStopTranslationProvider;
    this.textSizeSelectorProvider = textSizeSelectorProvider;
  }

  @Override
  public NucleusInteractorImpl<SettingsPanelInteractor.State> get() {
    // Arguments are evaluated left to right, so the coordinator is requested after the live
    // translation interactor and before the two action objects. A failure in an earlier provider
    // skips the rest and the module method.
    return provideInteractorImpl(module, liveTranslationInteractorProvider.get(), settingsPanelCoordinatorImplProvider.get(), startStopTranslationProvider.get(), textSizeSelectorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideInteractorImplFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<SettingsPanelCoordinatorImpl> settingsPanelCoordinatorImplProvider,
      Provider<StartStopTranslation> startStopTranslationProvider,
      Provider<TextSizeSelector> textSizeSelectorProvider) {
    return new SettingsPanelComponent_Module_ProvideInteractorImplFactory(module, liveTranslationInteractorProvider, settingsPanelCoordinatorImplProvider, startStopTranslationProvider, textSizeSelectorProvider);
  }

  public static NucleusInteractorImpl<SettingsPanelInteractor.State> provideInteractorImpl(
      SettingsPanelComponent.Module module,
      NucleusInteractor<LiveTranslationInteractor.State> liveTranslationInteractor,
      SettingsPanelCoordinatorImpl settingsPanelCoordinatorImpl,
      StartStopTranslation startStopTranslation, TextSizeSelector textSizeSelector) {
    // A null return from the module is turned into a NullPointerException, so consumers never see
    // a null interactor implementation.
    return Preconditions.checkNotNullFromProvides(module.provideInteractorImpl(liveTranslationInteractor, settingsPanelCoordinatorImpl, startStopTranslation, textSizeSelector));
  }
}
