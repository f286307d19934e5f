/*
 * Builds the SettingsPanelCoordinatorImpl from three inputs: the SettingsPanelComponent itself, a
 * LiveTranslationAPI.CloseSettings and a LiveTranslationAPI.OpenHistory. Each get() pulls one
 * value from every provider and passes them through the static helper to the module's
 * provideCoordinatorImpl$lanmezo method, and that helper rejects a null result. Both the
 * coordinator factory and the interactor-impl factory in this package request this implementation
 * type, so a change to its inputs reaches both.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.livetranslation.LiveTranslationAPI;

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
public final class SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory implements Factory<SettingsPanelCoordinatorImpl> {
  private final SettingsPanelComponent.Module module;

  // The component is itself an injected input, so the coordinator implementation receives the
  // graph that contains it.
  private final Provider<SettingsPanelComponent> componentProvider;

  private final Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider;

  private final Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider;

  public SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(
      SettingsPanelComponent.Module module,
      Provider<SettingsPanelComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider,
      Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.closeFeatureProvider = closeFeatureProvider;
    this.openHistoryProvider = openHistoryProvider;
  }

  @Override
  public SettingsPanelCoordinatorImpl get() {
    // Java evaluates the three provider calls left to right. If one throws, the later providers
    // are not called and the module method never runs.
    return provideCoordinatorImpl$livetranslation_release(module, componentProvider.get(), closeFeatureProvider.get(), openHistoryProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory create(
      SettingsPanelComponent.Module module,
      Provider<SettingsPanelComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider,
      Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider) {
    return new SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(module, componentProvider, closeFeatureProvider, openHistoryProvider);
  }

  public static SettingsPanelCoordinatorImpl provideCoordinatorImpl$livetranslation_release(
      SettingsPanelComponent.Module module, SettingsPanelComponent component,
      LiveTranslationAPI.CloseSettings closeFeature, LiveTranslationAPI.OpenHistory openHistory) {
    // A null from the module method becomes a NullPointerException here rather than a null
    // coordinator implementation.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinatorImpl$lanmezo(component, closeFeature, openHistory));
  }
}
