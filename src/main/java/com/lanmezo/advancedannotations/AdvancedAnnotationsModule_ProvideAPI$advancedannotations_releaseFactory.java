/*
 * Dagger Factory for API: each get pulls a NetworkConnector from its provider and hands it to the
 * module's provideAPI$lanmezo, rejecting a null result.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory implements Factory<API> {
  private final AdvancedAnnotationsModule module;

  // Queried on every get, so each API is built with whatever connector the provider returns at
  // that moment.
  private final Provider<NetworkConnector> networkConnectorProvider;

  public AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<NetworkConnector> networkConnectorProvider) {
    this.module = module;
    this.networkConnectorProvider = networkConnectorProvider;
  }

  @Override
  public API get() {
    // Nothing is cached here; every call asks for a connector and runs the module method again.
    return provideAPI$advancedannotations_release(module, networkConnectorProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<NetworkConnector> networkConnectorProvider) {
    return new AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory(module, networkConnectorProvider);
  }

  // Static so callers already holding a module and a connector can skip the provider;
  // checkNotNullFromProvides throws NullPointerException if the module method returns null.
  public static API provideAPI$advancedannotations_release(AdvancedAnnotationsModule instance,
      NetworkConnector networkConnector) {
    return Preconditions.checkNotNullFromProvides(instance.provideAPI$lanmezo(networkConnector));
  }
}
