/*
 * Dagger factory that creates a NotificationRepositoryImpl from a provider of its local data
 * source, either through a Factory instance built by create or directly through the static
 * newInstance.
 */
package com.lanmezo.pushnotification;

import com.lanmezo.pushnotification.datasource.NotificationLocalDataSource;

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
    "rawtypes"
})
public final class NotificationRepositoryImpl_Factory implements Factory<NotificationRepositoryImpl> {
  private final Provider<NotificationLocalDataSource> notificationLocalDataSourceProvider;

  public NotificationRepositoryImpl_Factory(
      Provider<NotificationLocalDataSource> notificationLocalDataSourceProvider) {
    this.notificationLocalDataSourceProvider = notificationLocalDataSourceProvider;
  }

  @Override
  public NotificationRepositoryImpl get() {
    // Asks the provider each time and builds a new repository per call; this factory caches
    // nothing.
    return newInstance(notificationLocalDataSourceProvider.get());
  }

  public static NotificationRepositoryImpl_Factory create(
      Provider<NotificationLocalDataSource> notificationLocalDataSourceProvider) {
    return new NotificationRepositoryImpl_Factory(notificationLocalDataSourceProvider);
  }

  public static NotificationRepositoryImpl newInstance(
      NotificationLocalDataSource notificationLocalDataSource) {
    // Plain constructor call, usable without a provider when the data source is already in hand.
    return new NotificationRepositoryImpl(notificationLocalDataSource);
  }
}
