/*
 * Creates the history screen's NucleusInteractorImpl, typed on HistoryInteractor.State, from two
 * inputs. The first is the HistoryCoordinator exposed by the Coordinator factory. The second is
 * the interactor of the wider live translation domain, typed on LiveTranslationInteractor.State.
 * This factory sits in the middle of the history chain: the coordinator bindings come before it,
 * and the Interactor factory after it republishes its result under the interface type.
 */
package com.lanmezo.livetranslation.history;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.history.HistoryScope")
@QualifierMetadata
@DaggerGenerated
public final class HistoryComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<HistoryInteractor.State>> {
  private final HistoryComponent.Module module;

  private final Provider<HistoryCoordinator> coordinatorProvider;

  /**
   * Gives the history module access to the live translation interactor. This is the only input of
   * this factory that none of the history factories here produce.
   */
  private final Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  public HistoryComponent_Module_ProvideInteractorImplFactory(HistoryComponent.Module module,
      Provider<HistoryCoordinator> coordinatorProvider,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
  }

  @Override
  public NucleusInteractorImpl<HistoryInteractor.State> get() {
    // The coordinator is resolved before the live translation interactor. Both are fetched on
    // every call, so this factory reuses nothing from one call to the next.
    return provideInteractorImpl(module, coordinatorProvider.get(), liveTranslationInteractorProvider.get());
  }

  public static HistoryComponent_Module_ProvideInteractorImplFactory create(
      HistoryComponent.Module module, Provider<HistoryCoordinator> coordinatorProvider,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    return new HistoryComponent_Module_ProvideInteractorImplFactory(module, coordinatorProvider, liveTranslationInteractorProvider);
  }

  public static NucleusInteractorImpl<HistoryInteractor.State> provideInteractorImpl(
      HistoryComponent.Module module, HistoryCoordinator coordinator,
      NucleusInteractor<LiveTranslationInteractor.State> liveTranslationInteractor) {
    return Preconditions.checkNotNullFromProvides(module.provideInteractorImpl(coordinator, liveTranslationInteractor));
  }
}
