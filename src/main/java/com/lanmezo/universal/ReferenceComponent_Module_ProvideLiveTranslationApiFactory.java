/*
 * Builds a LiveTranslationAPI on demand from five inputs. These are the live-translation use-case
 * settings, the user role, the locale language, the URL of the translation languages and a
 * NetworkConnector. Each comes from its own provider and is handed to the module's
 * provideLiveTranslationApi. The static create method and the constructor are interchangeable ways
 * to wire the providers, and the static provideLiveTranslationApi lets callers that already hold
 * the values skip the providers.
 */
package com.lanmezo.universal;

import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.session.Reference;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.universal.ReferenceScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ReferenceComponent_Module_ProvideLiveTranslationApiFactory implements Factory<LiveTranslationAPI> {
  private final ReferenceComponent.Module module;

  // Held as providers rather than values, so each input is resolved only when get() runs and can
  // differ between calls.
  private final Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

  private final Provider<LiveTranslationAPI.Role> userRoleProvider;

  private final Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider;

  private final Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

  private final Provider<NetworkConnector> networkConnectorProvider;

  public ReferenceComponent_Module_ProvideLiveTranslationApiFactory(
      ReferenceComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> userRoleProvider,
      Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider,
      Provider<NetworkConnector> networkConnectorProvider) {
    this.module = module;
    this.useCaseSettingsProvider = useCaseSettingsProvider;
    this.userRoleProvider = userRoleProvider;
    this.localeLanguageProvider = localeLanguageProvider;
    this.liveTranslationUrlProvider = liveTranslationUrlProvider;
    this.networkConnectorProvider = networkConnectorProvider;
  }

  @Override
  public LiveTranslationAPI get() {
    // The providers are queried in argument order, left to right, on every call. An exception from
    // one provider stops the later ones from being queried, and no LiveTranslationAPI is built.
    return provideLiveTranslationApi(module, useCaseSettingsProvider.get(), userRoleProvider.get(), localeLanguageProvider.get(), liveTranslationUrlProvider.get(), networkConnectorProvider.get());
  }

  // Same as calling the constructor; the arguments are stored unchanged and no provider is queried
  // until get().
  public static ReferenceComponent_Module_ProvideLiveTranslationApiFactory create(
      ReferenceComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> userRoleProvider,
      Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider,
      Provider<NetworkConnector> networkConnectorProvider) {
    return new ReferenceComponent_Module_ProvideLiveTranslationApiFactory(module, useCaseSettingsProvider, userRoleProvider, localeLanguageProvider, liveTranslationUrlProvider, networkConnectorProvider);
  }

  public static LiveTranslationAPI provideLiveTranslationApi(
      ReferenceComponent.Module module, Reference.UseCase.LiveTranslation useCaseSettings,
      LiveTranslationAPI.Role userRole, LiveTranslationAPI.LocaleLanguage localeLanguage,
      LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl,
      NetworkConnector networkConnector) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException instead
    // of letting null reach the caller.
    return Preconditions.checkNotNullFromProvides(module.provideLiveTranslationApi(useCaseSettings, userRole, localeLanguage, liveTranslationUrl, networkConnector));
  }
}
