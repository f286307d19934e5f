/*
 * Creates the AdvancedAnnotationsRepository from an API, an AdvancedAnnotationsSettingsUrl and an
 * Android Context by calling the module's provideRepository$lanmezo method. In this package, its
 * result is the only input of the SettingsInteractor factory, whose SettingsInteractor the
 * EventInterpreterImpl factory needs. The repository therefore sits at the bottom of the chain
 * that leads to the event interpreter.
 */
package com.lanmezo.advancedannotations;

import android.content.Context;

import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsRepository> {
  private final AdvancedAnnotationsModule module;

  private final Provider<API> apiProvider;

  // Settings URL value object from AdvancedAnnotationsAPI; this factory passes it through without
  // reading it.
  private final Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider;

  // Context handed to the module; this factory does not choose which Context is bound and only
  // forwards what the provider returns.
  private final Provider<Context> contextProvider;

  public AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<API> apiProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.urlProvider = urlProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AdvancedAnnotationsRepository get() {
    // The providers are asked in order, API, URL, then Context, and an exception from any of them
    // propagates before the module is called.
    return provideRepository$advancedannotations_release(module, apiProvider.get(), urlProvider.get(), contextProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<API> apiProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider,
      Provider<Context> contextProvider) {
    return new AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory(module, apiProvider, urlProvider, contextProvider);
  }

  // Rejects a null repository from the module with a NullPointerException.
  public static AdvancedAnnotationsRepository provideRepository$advancedannotations_release(
      AdvancedAnnotationsModule instance, API api,
      AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl url, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepository$lanmezo(api, url, context));
  }
}
