/*
 * Supplies DeviceStorageRepositoryImpl instances built from the SharedPreferences qualified by
 * DeviceStoragePreferences. get() pulls the preferences from the provider on each call and passes
 * them to newInstance, so every get() returns a new repository. create() and newInstance() let
 * callers build the factory, or the repository itself, without going through get().
 */
package com.lanmezo.com.devicestorage;

import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.lanmezo.com.devicestorage.di.DeviceStoragePreferences")
@DaggerGenerated
public final class DeviceStorageRepositoryImpl_Factory implements Factory<DeviceStorageRepositoryImpl> {
  private final Provider<SharedPreferences> preferencesProvider;

  public DeviceStorageRepositoryImpl_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public DeviceStorageRepositoryImpl get() {
    return newInstance(preferencesProvider.get());
  }

  public static DeviceStorageRepositoryImpl_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new DeviceStorageRepositoryImpl_Factory(preferencesProvider);
  }

  public static DeviceStorageRepositoryImpl newInstance(SharedPreferences preferences) {
    return new DeviceStorageRepositoryImpl(preferences);
  }
}
