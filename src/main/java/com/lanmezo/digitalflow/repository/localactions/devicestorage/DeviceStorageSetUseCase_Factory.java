/*
 * Creates DeviceStorageSetUseCase objects for Dagger from one DeviceStorageRepository provider.
 * create captures the provider. get resolves it lazily on each request, then delegates to
 * newInstance, which performs the constructor call. The same use case type is itself injected into
 * FlowReadyUseCase through its own factory.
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
public final class DeviceStorageSetUseCase_Factory implements Factory<DeviceStorageSetUseCase> {
  private final Provider<DeviceStorageRepository> deviceStorageRepositoryProvider;

  public DeviceStorageSetUseCase_Factory(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    this.deviceStorageRepositoryProvider = deviceStorageRepositoryProvider;
  }

  @Override
  public DeviceStorageSetUseCase get() {
    // No caching: a fresh use case wraps whatever repository the provider returns at this moment.
    return newInstance(deviceStorageRepositoryProvider.get());
  }

  public static DeviceStorageSetUseCase_Factory create(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    return new DeviceStorageSetUseCase_Factory(deviceStorageRepositoryProvider);
  }

  public static DeviceStorageSetUseCase newInstance(DeviceStorageRepository deviceStorageRepository) {
    return new DeviceStorageSetUseCase(deviceStorageRepository);
  }
}
