/*
 * Dagger-generated injector that sets ScreenCastOverlay's capabilitiesRepository field from a
 * provider. That field is what the overlay reads in onStart and onStop.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScreenCastOverlay_MembersInjector implements MembersInjector<ScreenCastOverlay> {
  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  public ScreenCastOverlay_MembersInjector(
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<ScreenCastOverlay> create(
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new ScreenCastOverlay_MembersInjector(capabilitiesRepositoryProvider);
  }

  // Asks the provider for a value on each call, so whether instances are shared depends on the
  // provider's scope.
  @Override
  public void injectMembers(ScreenCastOverlay instance) {
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  // This static setter writes the package-private field directly, which only works from the same
  // package. The signature annotation names that field.
  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.ScreenCastOverlay.capabilitiesRepository")
  public static void injectCapabilitiesRepository(ScreenCastOverlay instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
