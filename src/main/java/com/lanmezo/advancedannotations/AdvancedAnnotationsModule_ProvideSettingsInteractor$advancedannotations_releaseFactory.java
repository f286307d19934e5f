/*
 * Wraps an AdvancedAnnotationsRepository in a SettingsInteractor through the module's
 * provideSettingsInteractor$lanmezo method. It takes the repository factory's output and supplies
 * the SettingsInteractor that the EventInterpreterImpl factory passes on to the event interpreter.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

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
public final class AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory implements Factory<SettingsInteractor> {
  private final AdvancedAnnotationsModule module;

  // Repository source, the output of the repository factory; the interactor depends on nothing
  // else.
  private final Provider<AdvancedAnnotationsRepository> repositoryProvider;

  public AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SettingsInteractor get() {
    // Asks for the repository on every call, so the module builds a new interactor each time
    // unless this factory's result is held elsewhere.
    return provideSettingsInteractor$advancedannotations_release(module, repositoryProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsRepository> repositoryProvider) {
    return new AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory(module, repositoryProvider);
  }

  // A null interactor from the module makes checkNotNullFromProvides throw a NullPointerException.
  public static SettingsInteractor provideSettingsInteractor$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideSettingsInteractor$lanmezo(repository));
  }
}
