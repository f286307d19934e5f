/*
 * Republishes the live sentences interactor. It takes the
 * NucleusInteractorImpl<LiveSentencesInteractor.State> built by the InteractorImpl factory and
 * returns what the module's provideInteractor method makes of it, typed as NucleusInteractor. The
 * view holder factory in this package depends on that interface type, so this binding links the
 * implementation to the view.
 */
package com.lanmezo.livetranslation.live;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.live.LiveSentencesScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<LiveSentencesInteractor.State>> {
  private final LiveSentencesComponent.Module module;

  /**
   * This holds the source of the implementation, and its value is read only inside get(), never at
   * construction.
   */
  private final Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> liveSentencesInteractorProvider;

  public LiveSentencesComponent_Module_ProvideInteractorFactory(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> liveSentencesInteractorProvider) {
    this.module = module;
    this.liveSentencesInteractorProvider = liveSentencesInteractorProvider;
  }

  @Override
  public NucleusInteractor<LiveSentencesInteractor.State> get() {
    return provideInteractor(module, liveSentencesInteractorProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideInteractorFactory create(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> liveSentencesInteractorProvider) {
    return new LiveSentencesComponent_Module_ProvideInteractorFactory(module, liveSentencesInteractorProvider);
  }

  public static NucleusInteractor<LiveSentencesInteractor.State> provideInteractor(
      LiveSentencesComponent.Module module,
      NucleusInteractorImpl<LiveSentencesInteractor.State> liveSentencesInteractor) {
    // A null result from the module raises an exception here rather than passing null on to the
    // view holder.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(liveSentencesInteractor));
  }
}
