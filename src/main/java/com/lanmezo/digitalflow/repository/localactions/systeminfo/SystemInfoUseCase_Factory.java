/*
 * Builds a SystemInfoUseCase from a SystemInfoRepository and a PushNotificationUseCase, the same
 * type that PushNotificationUseCase_Factory produces. Both arrive as Providers that get() resolves
 * anew on each call and passes to newInstance, which only calls the constructor. create is the
 * static wiring entry and does the same as the public constructor.
 */
package com.lanmezo.digitalflow.repository.localactions.systeminfo;

import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase;
import com.lanmezo.systeminfo.lib.SystemInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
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
    "cast"
})
public final class SystemInfoUseCase_Factory implements Factory<SystemInfoUseCase> {
  private final Provider<SystemInfoRepository> systemInfoRepositoryProvider;

  // Resolved independently of any other consumer of PushNotificationUseCase, so sharing one
  // instance with them depends on this provider's binding.
  private final Provider<PushNotificationUseCase> pushNotificationUseCaseProvider;

  public SystemInfoUseCase_Factory(Provider<SystemInfoRepository> systemInfoRepositoryProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider) {
    this.systemInfoRepositoryProvider = systemInfoRepositoryProvider;
    this.pushNotificationUseCaseProvider = pushNotificationUseCaseProvider;
  }

  @Override
  public SystemInfoUseCase get() {
    // Arguments are evaluated left to right, so the repository is obtained before the
    // push-notification use case, and each call yields a new SystemInfoUseCase.
    return newInstance(systemInfoRepositoryProvider.get(), pushNotificationUseCaseProvider.get());
  }

  public static SystemInfoUseCase_Factory create(
      Provider<SystemInfoRepository> systemInfoRepositoryProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider) {
    return new SystemInfoUseCase_Factory(systemInfoRepositoryProvider, pushNotificationUseCaseProvider);
  }

  // The argument order must match the SystemInfoUseCase constructor; the two types differ, so a
  // swap would fail to compile rather than mix them up.
  public static SystemInfoUseCase newInstance(SystemInfoRepository systemInfoRepository,
      PushNotificationUseCase pushNotificationUseCase) {
    return new SystemInfoUseCase(systemInfoRepository, pushNotificationUseCase);
  }
}
