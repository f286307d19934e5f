/*
 * Provides the DeviceStoragePreferences-qualified SharedPreferences. get() asks the context
 * provider for a Context on each call and delegates to
 * DeviceStorageModule.Companion.provideDeviceStoragePreferences, with no caching in between.
 */
package com.lanmezo.com.devicestorage.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.lanmezo.com.devicestorage.di.DeviceStoragePreferences")
@DaggerGenerated
public final class DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideDeviceStoragePreferences(contextProvider.get());
  }

  public static DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory create(
      Provider<Context> contextProvider) {
    return new DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideDeviceStoragePreferences(Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so get() never hands out
    // a null SharedPreferences.
    return Preconditions.checkNotNullFromProvides(DeviceStorageModule.Companion.provideDeviceStoragePreferences(context));
  }
}
