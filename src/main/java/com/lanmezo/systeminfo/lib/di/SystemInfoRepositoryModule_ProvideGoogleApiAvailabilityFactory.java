/*
 * Obtains a GoogleApiAvailability by calling provideGoogleApiAvailability on a
 * SystemInfoRepositoryModule that the factory holds. The module itself is stored rather than a
 * Provider, so get has nothing to resolve. It simply delegates to the static method, which turns a
 * null result into an exception through checkNotNullFromProvides.
 */
package com.lanmezo.systeminfo.lib.di;

import com.google.android.gms.common.GoogleApiAvailability;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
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
public final class SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory implements Factory<GoogleApiAvailability> {
  // The module instance is fixed at construction, and every get call goes through this same
  // object.
  private final SystemInfoRepositoryModule module;

  public SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory(
      SystemInfoRepositoryModule module) {
    this.module = module;
  }

  @Override
  public GoogleApiAvailability get() {
    return provideGoogleApiAvailability(module);
  }

  public static SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory create(
      SystemInfoRepositoryModule module) {
    return new SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory(module);
  }

  public static GoogleApiAvailability provideGoogleApiAvailability(
      SystemInfoRepositoryModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleApiAvailability());
  }
}
