/*
 * Supplies DeviceStorageGetUseCase objects to Dagger, wrapping one provider of
 * DeviceStorageRepository. create stores that provider. get resolves the repository at call time
 * and forwards it to newInstance, which runs the use case constructor. Manual wiring can call
 * newInstance directly and skip the provider.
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
public final class DeviceStorageGetUseCase_Factory implements Factory<DeviceStorageGetUseCase> {
  private final Provider<DeviceStorageRepository> deviceStorageRepositoryProvider;

  public DeviceStorageGetUseCase_Factory(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    this.deviceStorageRepositoryProvider = deviceStorageRepositoryProvider;
  }

  @Override
  public DeviceStorageGetUseCase get() {
    // The repository is fetched anew on each call and a separate use case wraps it every time.
    return newInstance(deviceStorageRepositoryProvider.get());
  }

  public static DeviceStorageGetUseCase_Factory create(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    return new DeviceStorageGetUseCase_Factory(deviceStorageRepositoryProvider);
  }

  public static DeviceStorageGetUseCase newInstance(DeviceStorageRepository deviceStorageRepository) {
    return new DeviceStorageGetUseCase(deviceStorageRepository);
  }
}
