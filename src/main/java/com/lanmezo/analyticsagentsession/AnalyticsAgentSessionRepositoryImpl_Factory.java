/*
 * Dagger factory that builds an AnalyticsAgentSessionRepositoryImpl from an
 * AgentSessionDataSource. The constructor and create only keep the provider. get() asks the
 * provider for a datasource and passes it to newInstance, so each call makes a new repository.
 * newInstance does the same for a caller that already has a datasource.
 */
package com.lanmezo.analyticsagentsession;

import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AnalyticsAgentSessionRepositoryImpl_Factory implements Factory<AnalyticsAgentSessionRepositoryImpl> {
  private final Provider<AgentSessionDataSource> agentSessionDataSourceProvider;

  public AnalyticsAgentSessionRepositoryImpl_Factory(
      Provider<AgentSessionDataSource> agentSessionDataSourceProvider) {
    this.agentSessionDataSourceProvider = agentSessionDataSourceProvider;
  }

  @Override
  public AnalyticsAgentSessionRepositoryImpl get() {
    // The provider is read here on every call and never stored, so data-source lifetime is decided
    // wherever the provider is bound.
    return newInstance(agentSessionDataSourceProvider.get());
  }

  public static AnalyticsAgentSessionRepositoryImpl_Factory create(
      Provider<AgentSessionDataSource> agentSessionDataSourceProvider) {
    return new AnalyticsAgentSessionRepositoryImpl_Factory(agentSessionDataSourceProvider);
  }

  public static AnalyticsAgentSessionRepositoryImpl newInstance(
      AgentSessionDataSource agentSessionDataSource) {
    return new AnalyticsAgentSessionRepositoryImpl(agentSessionDataSource);
  }
}
