/*
 * Sets the notificationRepository field of a PushNotificationService that already exists, using a
 * NotificationRepository taken from a Provider. The Provider is stored at construction.
 * injectMembers asks it for a repository on every call and hands the repository to the static
 * injectNotificationRepository. That static method can also be called on its own when the
 * repository is already at hand.
 */
package com.lanmezo.pushnotification.service;

import com.lanmezo.pushnotification.NotificationRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class PushNotificationService_MembersInjector implements MembersInjector<PushNotificationService> {
  // This Provider is read on every injectMembers call and never at construction, so injecting
  // twice asks the Provider twice.
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  public PushNotificationService_MembersInjector(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  public static MembersInjector<PushNotificationService> create(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new PushNotificationService_MembersInjector(notificationRepositoryProvider);
  }

  @Override
  public void injectMembers(PushNotificationService instance) {
    injectNotificationRepository(instance, notificationRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.pushnotification.service.PushNotificationService.notificationRepository")
  public static void injectNotificationRepository(PushNotificationService instance,
      NotificationRepository notificationRepository) {
    // A direct field write with no check of the argument, so a null repository ends up in the
    // field as it is.
    instance.notificationRepository = notificationRepository;
  }
}
