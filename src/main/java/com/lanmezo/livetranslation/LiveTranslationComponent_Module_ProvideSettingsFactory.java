/*
 * Assembles LiveTranslationSettings from three inputs by passing them to the module's
 * provideSettings method. The inputs are the session's Reference.UseCase.LiveTranslation value, a
 * LiveTranslationAPI.Role and a LiveTranslationAPI.LocaleLanguage. The resulting settings feed
 * both the interactor implementation factory and the API factory. Each get() resolves the three
 * providers and calls the module again, and the static provideSettings turns a null result into an
 * exception.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.livetranslation.domain.LiveTranslationSettings;
import com.lanmezo.session.Reference;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.LiveTranslationScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideSettingsFactory implements Factory<LiveTranslationSettings> {
  private final LiveTranslationComponent.Module module;

  private final Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

  private final Provider<LiveTranslationAPI.Role> roleProvider;

  private final Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider;

  /**
   * The constructor only stores the module and the providers. None is resolved until get() runs,
   * so creating this factory never triggers the dependencies.
   */
  public LiveTranslationComponent_Module_ProvideSettingsFactory(
      LiveTranslationComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> roleProvider, Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider) {
    this.module = module;
    this.useCaseSettingsProvider = useCaseSettingsProvider;
    this.roleProvider = roleProvider;
    this.localeLanguageProvider = localeLanguageProvider;
  }

  @Override
  public LiveTranslationSettings get() {
    // Providers are resolved in argument order: use case settings, then role, then locale
    // language.
    return provideSettings(module, useCaseSettingsProvider.get(), roleProvider.get(), localeLanguageProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideSettingsFactory create(
      LiveTranslationComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> roleProvider, Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider) {
    return new LiveTranslationComponent_Module_ProvideSettingsFactory(module, useCaseSettingsProvider, roleProvider, localeLanguageProvider);
  }

  public static LiveTranslationSettings provideSettings(LiveTranslationComponent.Module instance,
      Reference.UseCase.LiveTranslation useCaseSettings, LiveTranslationAPI.Role role,
      LiveTranslationAPI.LocaleLanguage localeLanguage) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideSettings(useCaseSettings, role, localeLanguage));
  }
}
