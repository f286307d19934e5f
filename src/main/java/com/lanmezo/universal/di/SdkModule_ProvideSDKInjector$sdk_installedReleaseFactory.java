/*
 * Dagger factory for SDKInjectorI in SdkScope without a qualifier. Unlike the other factories, it
 * depends on a second binding: every get() first pulls an SdkComponent from sdkComponentProvider.
 * It then passes that component to the module's provideSDKInjector$lanmezo().
 */
package com.lanmezo.universal.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.universal.di.SdkScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory implements Factory<SDKInjectorI> {
  private final SdkModule module;

  private final Provider<SdkComponent> sdkComponentProvider;

  public SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory(SdkModule module,
      Provider<SdkComponent> sdkComponentProvider) {
    this.module = module;
    this.sdkComponentProvider = sdkComponentProvider;
  }

  @Override
  public SDKInjectorI get() {
    // The provider is resolved inside get(), so the component is obtained only when an injector is
    // actually requested.
    return provideSDKInjector$sdk_installedRelease(module, sdkComponentProvider.get());
  }

  public static SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory create(SdkModule module,
      Provider<SdkComponent> sdkComponentProvider) {
    return new SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory(module, sdkComponentProvider);
  }

  public static SDKInjectorI provideSDKInjector$sdk_installedRelease(SdkModule instance,
      SdkComponent sdkComponent) {
    // A null injector from the module causes an exception here.
    return Preconditions.checkNotNullFromProvides(instance.provideSDKInjector$lanmezo(sdkComponent));
  }
}
