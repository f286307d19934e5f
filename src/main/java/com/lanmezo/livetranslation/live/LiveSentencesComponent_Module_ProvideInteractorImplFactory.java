/*
 * Creates the live sentences NucleusInteractorImpl from the live translation domain interactor and
 * the LiveTranslationSettings.Enabled value, both supplied through providers. It starts the live
 * sentences interactor chain: the Interactor factory exposes its result, and the view holder
 * factory then uses it. Unlike the history interactor, it takes no coordinator, so this package's
 * CoordinatorImpl and Coordinator factories are not inputs to it.
 */
package com.lanmezo.livetranslation.live;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.livetranslation.live.LiveSentencesScope")
@QualifierMetadata
@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<LiveSentencesInteractor.State>> {
  private final LiveSentencesComponent.Module module;

  private final Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  /**
   * This is the only settings input among the live sentences factories, and it is resolved on each
   * get() like the interactor.
   */
  private final Provider<LiveTranslationSettings.Enabled> settingsProvider;

  public LiveSentencesComponent_Module_ProvideInteractorImplFactory(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<LiveTranslationSettings.Enabled> settingsProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public NucleusInteractorImpl<LiveSentencesInteractor.State> get() {
    // The live translation interactor is resolved before the settings, in the same order as the
    // module method's parameters.
    return provideInteractorImpl(module, liveTranslationInteractorProvider.get(), settingsProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideInteractorImplFactory create(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<LiveTranslationSettings.Enabled> settingsProvider) {
    return new LiveSentencesComponent_Module_ProvideInteractorImplFactory(module, liveTranslationInteractorProvider, settingsProvider);
  }

  public static NucleusInteractorImpl<LiveSentencesInteractor.State> provideInteractorImpl(
      LiveSentencesComponent.Module module,
      NucleusInteractor<LiveTranslationInteractor.State> liveTranslationInteractor,
      LiveTranslationSettings.Enabled settings) {
    return Preconditions.checkNotNullFromProvides(module.provideInteractorImpl(liveTranslationInteractor, settings));
  }
}
