/*
 * Feeds DeviceStorageHasUseCase objects into the Dagger graph from a single
 * DeviceStorageRepository provider. The provider is captured once, in the constructor or create.
 * Resolution is deferred until get, which passes the repository on to newInstance for
 * construction. newInstance is also usable on its own.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage;

import com.lanmezo.com.devicestorage.DeviceStorageRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DeviceStorageHasUseCase_Factory implements Factory<DeviceStorageHasUseCase> {
  private final Provider<DeviceStorageRepository> deviceStorageRepositoryProvider;

  public DeviceStorageHasUseCase_Factory(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    this.deviceStorageRepositoryProvider = deviceStorageRepositoryProvider;
  }

  @Override
  public DeviceStorageHasUseCase get() {
    // Each call resolves the provider and returns a new use case; nothing is cached here.
    return newInstance(deviceStorageRepositoryProvider.get());
  }

  public static DeviceStorageHasUseCase_Factory create(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    return new DeviceStorageHasUseCase_Factory(deviceStorageRepositoryProvider);
  }

  public static DeviceStorageHasUseCase newInstance(
      DeviceStorageRepository deviceStorageRepository) {
    return new DeviceStorageHasUseCase(deviceStorageRepository);
  }
}
