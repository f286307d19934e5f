/*
 * Dagger factory for CapabilitiesRepositoryImpl. It needs two inputs: a Boolean provider for
 * instant-app mode and an RtccDatasource provider. get() reads both providers on each call, in
 * that order, and passes the results to newInstance. newInstance takes a primitive boolean, so the
 * flag is unboxed on the way in. create only wraps the two providers.
 */
package com.lanmezo.capabilities;

import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CapabilitiesRepositoryImpl_Factory implements Factory<CapabilitiesRepositoryImpl> {
  private final Provider<Boolean> isInstantAppProvider;

  private final Provider<RtccDatasource> rtccDatasourceProvider;

  public CapabilitiesRepositoryImpl_Factory(Provider<Boolean> isInstantAppProvider,
      Provider<RtccDatasource> rtccDatasourceProvider) {
    this.isInstantAppProvider = isInstantAppProvider;
    this.rtccDatasourceProvider = rtccDatasourceProvider;
  }

  @Override
  public CapabilitiesRepositoryImpl get() {
    // Passing the Boolean to newInstance unboxes it, so a provider that returns null throws
    // NullPointerException.
    return newInstance(isInstantAppProvider.get(), rtccDatasourceProvider.get());
  }

  public static CapabilitiesRepositoryImpl_Factory create(Provider<Boolean> isInstantAppProvider,
      Provider<RtccDatasource> rtccDatasourceProvider) {
    return new CapabilitiesRepositoryImpl_Factory(isInstantAppProvider, rtccDatasourceProvider);
  }

  public static CapabilitiesRepositoryImpl newInstance(boolean isInstantApp,
      RtccDatasource rtccDatasource) {
    return new CapabilitiesRepositoryImpl(isInstantApp, rtccDatasource);
  }
}
