/*
 * Supplies the HistoryCoordinator binding for the history scope. Each get() takes a
 * HistoryCoordinatorImpl from the injected provider and passes it to the module's coordinator
 * method, and the result must not be null. In the history chain, this factory sits between the
 * CoordinatorImpl factory, which builds the implementation, and the InteractorImpl factory, which
 * takes a HistoryCoordinator.
 */
package com.lanmezo.livetranslation.history;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.history.HistoryScope")
@QualifierMetadata
@DaggerGenerated
public final class HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory implements Factory<HistoryCoordinator> {
  private final HistoryComponent.Module module;

  private final Provider<HistoryCoordinatorImpl> coordinatorImplProvider;

  public HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory(
      HistoryComponent.Module module,
      Provider<HistoryCoordinatorImpl> coordinatorImplProvider) {
    this.module = module;
    this.coordinatorImplProvider = coordinatorImplProvider;
  }

  @Override
  public HistoryCoordinator get() {
    // The implementation provider is called before the module method, so a failure while building
    // the implementation shows up first. No instance is kept here, and every call repeats both
    // steps.
    return provideCoordinator$livetranslation_release(module, coordinatorImplProvider.get());
  }

  public static HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory create(
      HistoryComponent.Module module,
      Provider<HistoryCoordinatorImpl> coordinatorImplProvider) {
    return new HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory(module, coordinatorImplProvider);
  }

  public static HistoryCoordinator provideCoordinator$livetranslation_release(
      HistoryComponent.Module module, HistoryCoordinatorImpl coordinatorImpl) {
    return Preconditions.checkNotNullFromProvides(module.provideCoordinator$lanmezo(coordinatorImpl));
  }
}
