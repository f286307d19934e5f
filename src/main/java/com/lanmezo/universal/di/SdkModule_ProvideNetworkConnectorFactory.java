/*
 * Dagger factory for NetworkConnector, scoped to SdkScope and bound without a qualifier. get()
 * delegates to the static helper, which asks the stored SdkModule's provideNetworkConnector().
 */
package com.lanmezo.universal.di;

import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.lanmezo.universal.di.SdkScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideNetworkConnectorFactory implements Factory<NetworkConnector> {
  private final SdkModule module;

  public SdkModule_ProvideNetworkConnectorFactory(SdkModule module) {
    this.module = module;
  }

  @Override
  public NetworkConnector get() {
    return provideNetworkConnector(module);
  }

  public static SdkModule_ProvideNetworkConnectorFactory create(SdkModule module) {
    return new SdkModule_ProvideNetworkConnectorFactory(module);
  }

  public static NetworkConnector provideNetworkConnector(SdkModule instance) {
    // A null connector from the module throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkConnector());
  }
}
