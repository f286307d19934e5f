/*
 * Produces DeviceStorageRemoveUseCase objects for Dagger, holding only a provider of
 * DeviceStorageRepository. Calls flow from create, which wraps the provider, to get, which pulls
 * the repository. From there they reach newInstance, the lone constructor call site, which code
 * can also use directly when the repository is already available.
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
public final class DeviceStorageRemoveUseCase_Factory implements Factory<DeviceStorageRemoveUseCase> {
  private final Provider<DeviceStorageRepository> deviceStorageRepositoryProvider;

  public DeviceStorageRemoveUseCase_Factory(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    this.deviceStorageRepositoryProvider = deviceStorageRepositoryProvider;
  }

  @Override
  public DeviceStorageRemoveUseCase get() {
    // Repository lookup happens per call rather than at factory creation, and every call yields a
    // distinct use case.
    return newInstance(deviceStorageRepositoryProvider.get());
  }

  public static DeviceStorageRemoveUseCase_Factory create(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    return new DeviceStorageRemoveUseCase_Factory(deviceStorageRepositoryProvider);
  }

  public static DeviceStorageRemoveUseCase newInstance(
      DeviceStorageRepository deviceStorageRepository) {
    return new DeviceStorageRemoveUseCase(deviceStorageRepository);
  }
}
