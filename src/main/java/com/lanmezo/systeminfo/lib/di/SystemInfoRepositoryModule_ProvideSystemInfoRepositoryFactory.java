/*
 * Assembles a SystemInfoRepository by passing a Context, a GoogleApiAvailability and a
 * PackageManager to SystemInfoRepositoryModule.provideSystemInfoRepository. All three inputs
 * arrive through Providers, while the module is held as a concrete instance. get resolves the
 * three Providers in constructor order: context, availability, package manager. It then passes the
 * values with the module to the static method. A null repository from the module raises an
 * exception through checkNotNullFromProvides and is never returned.
 */
package com.lanmezo.systeminfo.lib.di;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.lanmezo.systeminfo.lib.SystemInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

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
public final class SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory implements Factory<SystemInfoRepository> {
  private final SystemInfoRepositoryModule module;

  private final Provider<Context> contextProvider;

  // This has the same type that SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory
  // produces. That factory can serve here, but any Provider of the type is accepted.
  private final Provider<GoogleApiAvailability> googleApiAvailabilityProvider;

  // This has the same type that SystemInfoRepositoryModule_ProvidePackageManagerFactory produces.
  // Any Provider of PackageManager fits.
  private final Provider<PackageManager> packageManagerProvider;

  public SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory(
      SystemInfoRepositoryModule module, Provider<Context> contextProvider,
      Provider<GoogleApiAvailability> googleApiAvailabilityProvider,
      Provider<PackageManager> packageManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.googleApiAvailabilityProvider = googleApiAvailabilityProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public SystemInfoRepository get() {
    // All three Providers are asked again on each call before the module runs. If any of them
    // throws, the module method is never reached.
    return provideSystemInfoRepository(module, contextProvider.get(), googleApiAvailabilityProvider.get(), packageManagerProvider.get());
  }

  public static SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory create(
      SystemInfoRepositoryModule module, Provider<Context> contextProvider,
      Provider<GoogleApiAvailability> googleApiAvailabilityProvider,
      Provider<PackageManager> packageManagerProvider) {
    return new SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory(module, contextProvider, googleApiAvailabilityProvider, packageManagerProvider);
  }

  // This method can be called with values already resolved, bypassing the Providers. Its parameter
  // order is the order the module method receives.
  public static SystemInfoRepository provideSystemInfoRepository(SystemInfoRepositoryModule instance,
      Context context, GoogleApiAvailability googleApiAvailability,
      PackageManager packageManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideSystemInfoRepository(context, googleApiAvailability, packageManager));
  }
}
