/*
 * Produces the HistoryViewHolder from an Android root ViewGroup and the history interactor typed
 * as NucleusInteractor<HistoryInteractor.State>. It is the end point of the history factories in
 * this package. The module's view holder method receives both values, and its result is
 * null-checked before it is returned.
 */
package com.lanmezo.livetranslation.history;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.history.HistoryScope")
@QualifierMetadata
@DaggerGenerated
public final class HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory implements Factory<HistoryViewHolder> {
  private final HistoryComponent.Module module;

  /**
   * Supplies the root ViewGroup handed to the module. It carries no qualifier, so it resolves to
   * the graph's plain ViewGroup binding.
   */
  private final Provider<ViewGroup> rootViewProvider;

  private final Provider<NucleusInteractor<HistoryInteractor.State>> interactorProvider;

  public HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(
      HistoryComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<HistoryInteractor.State>> interactorProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public HistoryViewHolder get() {
    // The root view is fetched before the interactor, and both are fetched again on each get().
    return provideViewHolder$livetranslation_release(module, rootViewProvider.get(), interactorProvider.get());
  }

  public static HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory create(
      HistoryComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<HistoryInteractor.State>> interactorProvider) {
    return new HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(module, rootViewProvider, interactorProvider);
  }

  public static HistoryViewHolder provideViewHolder$livetranslation_release(
      HistoryComponent.Module module, ViewGroup rootView,
      NucleusInteractor<HistoryInteractor.State> interactor) {
    return Preconditions.checkNotNullFromProvides(module.provideViewHolder$lanmezo(rootView, interactor));
  }
}
