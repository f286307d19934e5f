/*
 * Dagger factory that builds a NotificationLocalDatasourceImpl from a Context and a
 * SharedPreferences, pulling both from providers on each get and handing them to the static
 * newInstance, which only calls the constructor.
 */
package com.lanmezo.pushnotification.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Records the PushNotificationPreferences qualifier carried by this class's SharedPreferences
 * dependency.
 */
@ScopeMetadata
@QualifierMetadata("com.lanmezo.pushnotification.di.PushNotificationPreferences")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NotificationLocalDatasourceImpl_Factory implements Factory<NotificationLocalDatasourceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public NotificationLocalDatasourceImpl_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public NotificationLocalDatasourceImpl get() {
    // Both providers are queried on every call, so each result is a new instance; arguments go
    // context first, then preferences.
    return newInstance(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static NotificationLocalDatasourceImpl_Factory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new NotificationLocalDatasourceImpl_Factory(contextProvider, sharedPreferencesProvider);
  }

  public static NotificationLocalDatasourceImpl newInstance(Context context,
      SharedPreferences sharedPreferences) {
    return new NotificationLocalDatasourceImpl(context, sharedPreferences);
  }
}
