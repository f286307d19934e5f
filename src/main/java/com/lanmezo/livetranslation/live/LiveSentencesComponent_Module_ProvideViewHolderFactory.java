/*
 * Produces the LiveSentencesViewHolder from a root ViewGroup and the live sentences interactor
 * typed as NucleusInteractor<LiveSentencesInteractor.State>. It ends the live sentences chain in
 * this package. It has the same shape as the history view holder factory: each get() resolves both
 * inputs and passes them to the module, whose result is null-checked.
 */
package com.lanmezo.livetranslation.live;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.live.LiveSentencesScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideViewHolderFactory implements Factory<LiveSentencesViewHolder> {
  private final LiveSentencesComponent.Module module;

  /**
   * No qualifier is recorded, so this resolves by the plain ViewGroup type, the same way the
   * history view holder factory's root view does.
   */
  private final Provider<ViewGroup> rootViewProvider;

  private final Provider<NucleusInteractor<LiveSentencesInteractor.State>> interactorProvider;

  public LiveSentencesComponent_Module_ProvideViewHolderFactory(
      LiveSentencesComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<LiveSentencesInteractor.State>> interactorProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public LiveSentencesViewHolder get() {
    // The root view is fetched before the interactor, and this factory caches neither.
    return provideViewHolder(module, rootViewProvider.get(), interactorProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideViewHolderFactory create(
      LiveSentencesComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<LiveSentencesInteractor.State>> interactorProvider) {
    return new LiveSentencesComponent_Module_ProvideViewHolderFactory(module, rootViewProvider, interactorProvider);
  }

  public static LiveSentencesViewHolder provideViewHolder(LiveSentencesComponent.Module module,
      ViewGroup rootView, NucleusInteractor<LiveSentencesInteractor.State> interactor) {
    return Preconditions.checkNotNullFromProvides(module.provideViewHolder(rootView, interactor));
  }
}
