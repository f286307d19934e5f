/*
 * Creates the SettingsPanelViewHolder from an Android root ViewGroup and the settings interactor
 * in its interface form, via the module's provideViewHolder$lanmezo. This is where the settings
 * chain in this package ends: the coordinator feeds the interactor implementation, which is
 * exposed as the interface requested here. Both inputs are fetched on each get(), the root view
 * first. A null view holder from the module is rejected with a NullPointerException.
 */
package com.lanmezo.livetranslation.settings;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;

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
public final class SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory implements Factory<SettingsPanelViewHolder> {
  private final SettingsPanelComponent.Module module;

  // The root view comes from the graph rather than being created here, so the provider must be
  // able to supply it whenever get() runs. Its lifetime and ownership are decided outside this
  // class.
  private final Provider<ViewGroup> rootViewProvider;

  private final Provider<NucleusInteractor<SettingsPanelInteractor.State>> interactorProvider;

  public SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(
      SettingsPanelComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<SettingsPanelInteractor.State>> interactorProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SettingsPanelViewHolder get() {
    return provideViewHolder$livetranslation_release(module, rootViewProvider.get(), interactorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory create(
      SettingsPanelComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<SettingsPanelInteractor.State>> interactorProvider) {
    return new SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(module, rootViewProvider, interactorProvider);
  }

  public static SettingsPanelViewHolder provideViewHolder$livetranslation_release(
      SettingsPanelComponent.Module module, ViewGroup rootView,
      NucleusInteractor<SettingsPanelInteractor.State> interactor) {
    return Preconditions.checkNotNullFromProvides(module.provideViewHolder$lanmezo(rootView, interactor));
  }
}
