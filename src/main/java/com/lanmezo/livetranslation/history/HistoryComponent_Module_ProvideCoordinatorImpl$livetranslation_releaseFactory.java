/*
 * Builds the HistoryCoordinatorImpl for the history scope by passing the HistoryComponent and the
 * CloseHistory feature from the live translation API into the module's method. The Coordinator
 * factory then exposes this implementation as a HistoryCoordinator. Both inputs are resolved
 * through their providers on every get(), and the module's result is null-checked before it is
 * returned.
 */
package com.lanmezo.livetranslation.history;

import com.lanmezo.livetranslation.LiveTranslationAPI;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.history.HistoryScope")
@QualifierMetadata
@DaggerGenerated
public final class HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory implements Factory<HistoryCoordinatorImpl> {
  private final HistoryComponent.Module module;

  private final Provider<HistoryComponent> componentProvider;

  private final Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider;

  public HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(
      HistoryComponent.Module module, Provider<HistoryComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.closeFeatureProvider = closeFeatureProvider;
  }

  @Override
  public HistoryCoordinatorImpl get() {
    // Java evaluates arguments left to right, so the component is obtained before the close
    // feature. A NullPointerException from checkNotNullFromProvides means the module method
    // returned null.
    return provideCoordinatorImpl$livetranslation_release(module, componentProvider.get(), closeFeatureProvider.get());
  }

  public static HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory create(
      HistoryComponent.Module module, Provider<HistoryComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider) {
    return new HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(module, componentProvider, closeFeatureProvider);
  }

  public static HistoryCoordinatorImpl provideCoordinatorImpl$livetranslation_release(
      HistoryComponent.Module module, HistoryComponent component,
      LiveTranslationAPI.CloseHistory closeFeature) {
    return Preconditions.checkNotNullFromProvides(module.provideCoordinatorImpl$lanmezo(component, closeFeature));
  }
}
