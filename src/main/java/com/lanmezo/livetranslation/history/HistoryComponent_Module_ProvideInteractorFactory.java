/*
 * Exposes the history interactor under the type NucleusInteractor<HistoryInteractor.State>. It
 * takes the NucleusInteractorImpl built by the InteractorImpl factory and passes it through the
 * module's provideInteractor method. The view holder factory in this package uses the result.
 */
package com.lanmezo.livetranslation.history;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.history.HistoryScope")
@QualifierMetadata
@DaggerGenerated
public final class HistoryComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<HistoryInteractor.State>> {
  private final HistoryComponent.Module module;

  private final Provider<NucleusInteractorImpl<HistoryInteractor.State>> interactorProvider;

  public HistoryComponent_Module_ProvideInteractorFactory(HistoryComponent.Module module,
      Provider<NucleusInteractorImpl<HistoryInteractor.State>> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NucleusInteractor<HistoryInteractor.State> get() {
    // Each call asks the provider again, and this factory keeps no interactor.
    return provideInteractor(module, interactorProvider.get());
  }

  public static HistoryComponent_Module_ProvideInteractorFactory create(
      HistoryComponent.Module module,
      Provider<NucleusInteractorImpl<HistoryInteractor.State>> interactorProvider) {
    return new HistoryComponent_Module_ProvideInteractorFactory(module, interactorProvider);
  }

  public static NucleusInteractor<HistoryInteractor.State> provideInteractor(
      HistoryComponent.Module module,
      NucleusInteractorImpl<HistoryInteractor.State> interactorImpl) {
    // The static form lets callers invoke the module directly without a factory instance. Either
    // way, a null return from the module fails at this point instead of reaching the view holder.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(interactorImpl));
  }
}
