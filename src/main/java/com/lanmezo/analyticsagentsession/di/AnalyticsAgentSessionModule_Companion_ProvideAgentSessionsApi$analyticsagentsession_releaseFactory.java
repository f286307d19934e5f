/*
 * Builds AgentSessionsApi from a Retrofit instance through the agent-session module's companion.
 * Unlike a no-argument provider, the factory keeps a Retrofit provider, so create returns a new
 * factory each time. get() takes a Retrofit from that provider, passes it to the static provide
 * method, and returns the module's API object after a null check.
 */
package com.lanmezo.analyticsagentsession.di;

import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionsApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory implements Factory<AgentSessionsApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AgentSessionsApi get() {
    // Retrofit is taken from the provider at call time, so building an API object requires that
    // provider to be reachable then.
    return provideAgentSessionsApi$analyticsagentsession_release(retrofitProvider.get());
  }

  public static AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory(retrofitProvider);
  }

  public static AgentSessionsApi provideAgentSessionsApi$analyticsagentsession_release(
      Retrofit retrofit) {
    // A null from the module throws NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(AnalyticsAgentSessionModule.Companion.provideAgentSessionsApi$lanmezo(retrofit));
  }
}
