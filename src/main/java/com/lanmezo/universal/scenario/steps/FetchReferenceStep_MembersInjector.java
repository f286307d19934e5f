/*
 * Sets the injected repository field of FetchReferenceStep. The constructor keeps a provider, and
 * each injectMembers call asks the provider for a repository and stores it through the static
 * setter. FetchReferenceStep triggers this from its own constructor through the SDK injector.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.session.SessionRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Dagger members injector for FetchReferenceStep. It sets the package-visible repository field from
 * a provider.
 */
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FetchReferenceStep_MembersInjector implements MembersInjector<FetchReferenceStep> {
  // A provider rather than an instance, so the repository is obtained at injection time, once per
  // injected step.
  private final Provider<SessionRepository> sessionRepositoryProvider;

  public FetchReferenceStep_MembersInjector(Provider<SessionRepository> sessionRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
  }

  public static MembersInjector<FetchReferenceStep> create(
      Provider<SessionRepository> sessionRepositoryProvider) {
    return new FetchReferenceStep_MembersInjector(sessionRepositoryProvider);
  }

  @Override
  public void injectMembers(FetchReferenceStep instance) {
    // One provider call per step: whether steps share a repository depends on how the provider is
    // bound.
    injectSessionRepository(instance, sessionRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.FetchReferenceStep.sessionRepository")
  public static void injectSessionRepository(FetchReferenceStep instance,
      SessionRepository sessionRepository) {
    // Direct field assignment works because the field is package-visible and this class is in the
    // same package.
    instance.sessionRepository = sessionRepository;
  }
}
