/*
 * Dagger members injector that fills the analytics agent session repository field of an
 * AgentUsecaseStep from a provider.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AgentUsecaseStep_MembersInjector implements MembersInjector<AgentUsecaseStep> {
  private final Provider<AnalyticsAgentSessionRepository> analyticsAgentSessionRepositoryProvider;

  public AgentUsecaseStep_MembersInjector(
      Provider<AnalyticsAgentSessionRepository> analyticsAgentSessionRepositoryProvider) {
    this.analyticsAgentSessionRepositoryProvider = analyticsAgentSessionRepositoryProvider;
  }

  // Static factory equivalent to the constructor.
  public static MembersInjector<AgentUsecaseStep> create(
      Provider<AnalyticsAgentSessionRepository> analyticsAgentSessionRepositoryProvider) {
    return new AgentUsecaseStep_MembersInjector(analyticsAgentSessionRepositoryProvider);
  }

  @Override
  public void injectMembers(AgentUsecaseStep instance) {
    // Asks the provider for a repository on every call, so whether instances are shared depends on
    // the provider's binding.
    injectAnalyticsAgentSessionRepository(instance, analyticsAgentSessionRepositoryProvider.get());
  }

  // Writes the package-private field directly, which is why this class sits in the same package as
  // the step.
  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.AgentUsecaseStep.analyticsAgentSessionRepository")
  public static void injectAnalyticsAgentSessionRepository(AgentUsecaseStep instance,
      AnalyticsAgentSessionRepository analyticsAgentSessionRepository) {
    instance.analyticsAgentSessionRepository = analyticsAgentSessionRepository;
  }
}
