/*
 * Dagger factory for AgentSessionDataSourceV3Impl, backed by a provider of AgentSessionsApi. get()
 * takes one API object from the provider per call and builds a new data source through
 * newInstance. create and the constructor only keep the provider.
 */
package com.lanmezo.analyticsagentsession.datasource.agentsession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AgentSessionDataSourceV3Impl_Factory implements Factory<AgentSessionDataSourceV3Impl> {
  private final Provider<AgentSessionsApi> agentSessionsApiProvider;

  public AgentSessionDataSourceV3Impl_Factory(
      Provider<AgentSessionsApi> agentSessionsApiProvider) {
    this.agentSessionsApiProvider = agentSessionsApiProvider;
  }

  @Override
  public AgentSessionDataSourceV3Impl get() {
    // A provider that fails here fails the whole get() call, and no data source is made.
    return newInstance(agentSessionsApiProvider.get());
  }

  public static AgentSessionDataSourceV3Impl_Factory create(
      Provider<AgentSessionsApi> agentSessionsApiProvider) {
    return new AgentSessionDataSourceV3Impl_Factory(agentSessionsApiProvider);
  }

  public static AgentSessionDataSourceV3Impl newInstance(AgentSessionsApi agentSessionsApi) {
    return new AgentSessionDataSourceV3Impl(agentSessionsApi);
  }
}
