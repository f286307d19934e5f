/*
 * Builds FlowReadyUseCase objects for Dagger, whose only dependency is another use case,
 * DeviceStorageSetUseCase, rather than a repository. create stores the provider for that use case.
 * get asks it for an instance per request and passes it to newInstance, which calls the
 * FlowReadyUseCase constructor.
 */
package com.lanmezo.digitalflow.repository.localactions.flowready;

import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FlowReadyUseCase_Factory implements Factory<FlowReadyUseCase> {
  private final Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider;

  public FlowReadyUseCase_Factory(
      Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider) {
    this.deviceStorageSetUseCaseProvider = deviceStorageSetUseCaseProvider;
  }

  @Override
  public FlowReadyUseCase get() {
    // Resolving here builds the nested use case on demand, so every FlowReadyUseCase gets whatever
    // that provider returns now.
    return newInstance(deviceStorageSetUseCaseProvider.get());
  }

  public static FlowReadyUseCase_Factory create(
      Provider<DeviceStorageSetUseCase> deviceStorageSetUseCaseProvider) {
    return new FlowReadyUseCase_Factory(deviceStorageSetUseCaseProvider);
  }

  public static FlowReadyUseCase newInstance(DeviceStorageSetUseCase deviceStorageSetUseCase) {
    return new FlowReadyUseCase(deviceStorageSetUseCase);
  }
}
