/*
 * Supplies the SettingsPanelCoordinator binding by asking the injected provider for a
 * SettingsPanelCoordinatorImpl and passing it to the module's provideCoordinator method, so the
 * coordinator type is met by the implementation built by its own binding. get() is the path the
 * dependency graph uses. The constructor and create() only store the module and provider. The
 * static provideCoordinator lets a caller that already holds an implementation run the same module
 * step and null check.
 */
package com.lanmezo.livetranslation.settings;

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
public final class SettingsPanelComponent_Module_ProvideCoordinatorFactory implements Factory<SettingsPanelCoordinator> {
  private final SettingsPanelComponent.Module module;

  private final Provider<SettingsPanelCoordinatorImpl> coordinatorProvider;

  public SettingsPanelComponent_Module_ProvideCoordinatorFactory(
      SettingsPanelComponent.Module module,
      Provider<SettingsPanelCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public SettingsPanelCoordinator get() {
    return provideCoordinator(module, coordinatorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideCoordinatorFactory create(
      SettingsPanelComponent.Module module,
      Provider<SettingsPanelCoordinatorImpl> coordinatorProvider) {
    return new SettingsPanelComponent_Module_ProvideCoordinatorFactory(module, coordinatorProvider);
  }

  public static SettingsPanelCoordinator provideCoordinator(SettingsPanelComponent.Module module,
      SettingsPanelCoordinatorImpl coordinator) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null coordinator never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinator(coordinator));
  }
}
