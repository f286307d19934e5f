/*
 * Dagger factory that supplies the SharedPreferences qualified as PushNotificationPreferences by
 * calling the module's provider method with a Context, and refusing a null result.
 */
package com.lanmezo.pushnotification.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("com.lanmezo.pushnotification.di.PushNotificationPreferences")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory implements Factory<SharedPreferences> {
  // The module instance is held because the provider method is called on it, not statically.
  private final PushNotificationModule module;

  private final Provider<Context> contextProvider;

  public PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory(
      PushNotificationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Gets a Context from its provider on each call and passes it with the module to the static
    // helper.
    return providePushNotificationSharedPreference(module, contextProvider.get());
  }

  public static PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory create(
      PushNotificationModule module, Provider<Context> contextProvider) {
    return new PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory(module, contextProvider);
  }

  public static SharedPreferences providePushNotificationSharedPreference(
      PushNotificationModule module, Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null SharedPreferences.
    return Preconditions.checkNotNullFromProvides(module.providePushNotificationSharedPreference(context));
  }
}
