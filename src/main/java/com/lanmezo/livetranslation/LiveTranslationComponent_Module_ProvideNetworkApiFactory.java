/*
 * Turns a NetworkConnector into the data-layer API object through the module's provideNetworkApi
 * method, resolving the connector on each get(). The repository factory consumes the API it
 * returns, so this step comes just before the repository is built.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.data.API;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.LiveTranslationScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideNetworkApiFactory implements Factory<API> {
  private final LiveTranslationComponent.Module module;

  private final Provider<NetworkConnector> networkConnectorProvider;

  public LiveTranslationComponent_Module_ProvideNetworkApiFactory(
      LiveTranslationComponent.Module module,
      Provider<NetworkConnector> networkConnectorProvider) {
    this.module = module;
    this.networkConnectorProvider = networkConnectorProvider;
  }

  /**
   * Every get() makes a fresh call into the module; nothing is stored between calls.
   */
  @Override
  public API get() {
    return provideNetworkApi(module, networkConnectorProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideNetworkApiFactory create(
      LiveTranslationComponent.Module module,
      Provider<NetworkConnector> networkConnectorProvider) {
    return new LiveTranslationComponent_Module_ProvideNetworkApiFactory(module, networkConnectorProvider);
  }

  public static API provideNetworkApi(LiveTranslationComponent.Module instance,
      NetworkConnector networkConnector) {
    // A null from the module method becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkApi(networkConnector));
  }
}
