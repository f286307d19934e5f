/*
 * Sets the notificationRepository field of a DenyMeetingService that already exists, using a
 * NotificationRepository taken from a Provider. The constructor or create stores the Provider.
 * Each injectMembers call asks that Provider for one repository and passes it to the static
 * setter. A caller that already holds a repository can call the setter directly.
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
public final class DenyMeetingService_MembersInjector implements MembersInjector<DenyMeetingService> {
  // This Provider is asked once per injectMembers call. Whether services share one repository
  // therefore depends on how the Provider is scoped.
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  public DenyMeetingService_MembersInjector(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  public static MembersInjector<DenyMeetingService> create(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new DenyMeetingService_MembersInjector(notificationRepositoryProvider);
  }

  @Override
  public void injectMembers(DenyMeetingService instance) {
    injectNotificationRepository(instance, notificationRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.pushnotification.service.DenyMeetingService.notificationRepository")
  public static void injectNotificationRepository(DenyMeetingService instance,
      NotificationRepository notificationRepository) {
    // The field is assigned directly, so it must be reachable from this package. Whatever value is
    // passed, null included, is stored unchanged.
    instance.notificationRepository = notificationRepository;
  }
}
