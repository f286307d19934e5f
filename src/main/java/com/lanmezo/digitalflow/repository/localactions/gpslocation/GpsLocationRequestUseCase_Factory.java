/*
 * Builds GpsLocationRequestUseCase objects for Dagger, taking their single GpsRepository
 * dependency from a Provider each time get() runs. The static create method wraps a provider in a
 * new factory, and newInstance builds the use case directly from a repository.
 */
package com.lanmezo.digitalflow.repository.localactions.gpslocation;

import com.lanmezo.gpslocation.GpsRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class GpsLocationRequestUseCase_Factory implements Factory<GpsLocationRequestUseCase> {
  private final Provider<GpsRepository> gpsRepositoryProvider;

  public GpsLocationRequestUseCase_Factory(Provider<GpsRepository> gpsRepositoryProvider) {
    this.gpsRepositoryProvider = gpsRepositoryProvider;
  }

  @Override
  public GpsLocationRequestUseCase get() {
    // The provider is called on every get(), so whether the repository is shared or new depends on
    // that binding's scope, not on this factory.
    return newInstance(gpsRepositoryProvider.get());
  }

  public static GpsLocationRequestUseCase_Factory create(
      Provider<GpsRepository> gpsRepositoryProvider) {
    return new GpsLocationRequestUseCase_Factory(gpsRepositoryProvider);
  }

  public static GpsLocationRequestUseCase newInstance(GpsRepository gpsRepository) {
    return new GpsLocationRequestUseCase(gpsRepository);
  }
}
