/*
 * Dagger factory that supplies the application Context, marked with the SdkScope scope and the
 * ApplicationContext qualifier. Both get() and the static helper end up calling the module's
 * provideApplicationContext$lanmezo() on the SdkModule held here. A null result is turned into an
 * exception instead of being injected.
 */
package com.lanmezo.universal.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.lanmezo.universal.di.SdkScope")
@QualifierMetadata("com.lanmezo.universal.di.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory implements Factory<Context> {
  private final SdkModule module;

  public SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideApplicationContext$sdk_installedRelease(module);
  }

  public static SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory create(
      SdkModule module) {
    return new SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory(module);
  }

  public static Context provideApplicationContext$sdk_installedRelease(SdkModule instance) {
    // checkNotNullFromProvides throws if the module returned null, so consumers of this binding
    // never receive a null Context.
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationContext$lanmezo());
  }
}
