/*
 * Supplies the LiveSentencesCoordinator for the live sentences scope. It hands a
 * LiveSentencesCoordinatorImpl from its provider to the module's provideCoordinator method and
 * null-checks the result. It has the same shape as the history coordinator factory and exposes the
 * output of this package's CoordinatorImpl factory under the interface type.
 */
package com.lanmezo.livetranslation.live;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.live.LiveSentencesScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideCoordinatorFactory implements Factory<LiveSentencesCoordinator> {
  private final LiveSentencesComponent.Module module;

  private final Provider<LiveSentencesCoordinatorImpl> coordinatorProvider;

  public LiveSentencesComponent_Module_ProvideCoordinatorFactory(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public LiveSentencesCoordinator get() {
    // Every get() calls the implementation provider and the module again, and this factory keeps
    // no instance.
    return provideCoordinator(module, coordinatorProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideCoordinatorFactory create(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesCoordinatorImpl> coordinatorProvider) {
    return new LiveSentencesComponent_Module_ProvideCoordinatorFactory(module, coordinatorProvider);
  }

  public static LiveSentencesCoordinator provideCoordinator(LiveSentencesComponent.Module module,
      LiveSentencesCoordinatorImpl coordinatorImpl) {
    return Preconditions.checkNotNullFromProvides(module.provideCoordinator(coordinatorImpl));
  }
}
