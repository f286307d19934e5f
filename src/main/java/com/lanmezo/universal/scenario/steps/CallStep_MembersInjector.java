/*
 * Fills three fields of a CallStep (the advanced annotations API, the capabilities repository and
 * the GPS repository) from providers held since construction. injectMembers asks each provider for
 * a value at call time, in a fixed order. It passes each value to a static setter that writes the
 * field directly. The static setters can also be called on their own to set a single field.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.gpslocation.GpsRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class CallStep_MembersInjector implements MembersInjector<CallStep> {
  /**
   * Providers are kept rather than values, so each injectMembers call asks them again; whether
   * they return the same instance is up to each provider.
   */
  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  private final Provider<GpsRepository> gpsRepositoryProvider;

  public CallStep_MembersInjector(Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
    this.gpsRepositoryProvider = gpsRepositoryProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<CallStep> create(
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    return new CallStep_MembersInjector(advancedAnnotationsAPIProvider, capabilitiesRepositoryProvider, gpsRepositoryProvider);
  }

  @Override
  public void injectMembers(CallStep instance) {
    // Each get is followed at once by its assignment, so a provider that throws leaves earlier
    // fields set and later ones untouched.
    injectAdvancedAnnotationsAPI(instance, advancedAnnotationsAPIProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
    injectGpsRepository(instance, gpsRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.CallStep.advancedAnnotationsAPI")
  public static void injectAdvancedAnnotationsAPI(CallStep instance,
      AdvancedAnnotationsAPI advancedAnnotationsAPI) {
    // Writes the field directly, so the target field must be accessible from this package.
    instance.advancedAnnotationsAPI = advancedAnnotationsAPI;
  }

  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.CallStep.capabilitiesRepository")
  public static void injectCapabilitiesRepository(CallStep instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }

  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.CallStep.gpsRepository")
  public static void injectGpsRepository(CallStep instance, GpsRepository gpsRepository) {
    instance.gpsRepository = gpsRepository;
  }
}
