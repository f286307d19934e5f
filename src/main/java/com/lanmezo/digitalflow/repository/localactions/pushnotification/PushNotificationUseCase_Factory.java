/*
 * Builds a PushNotificationUseCase from a NotificationRepository through Dagger's Factory
 * contract. An instance holds one Provider and resolves it on each get(). The static newInstance
 * lets callers that already hold a repository build the use case directly. The static create is
 * the entry point for wiring the factory to its provider.
 */
package com.lanmezo.digitalflow.repository.localactions.pushnotification;

import com.lanmezo.pushnotification.NotificationRepository;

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
    "KotlinInternalInJava"
})
public final class PushNotificationUseCase_Factory implements Factory<PushNotificationUseCase> {
  // Stored unresolved, so construction needs no repository yet; get() asks it for one on every
  // call, and whether repeated calls share a repository depends on how this provider is bound.
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  public PushNotificationUseCase_Factory(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  @Override
  public PushNotificationUseCase get() {
    // Nothing is cached here, so every call builds a new PushNotificationUseCase.
    return newInstance(notificationRepositoryProvider.get());
  }

  public static PushNotificationUseCase_Factory create(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new PushNotificationUseCase_Factory(notificationRepositoryProvider);
  }

  public static PushNotificationUseCase newInstance(
      NotificationRepository notificationRepository) {
    return new PushNotificationUseCase(notificationRepository);
  }
}
