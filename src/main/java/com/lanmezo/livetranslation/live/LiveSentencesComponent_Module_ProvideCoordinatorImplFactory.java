/*
 * Builds the LiveSentencesCoordinatorImpl from the LiveSentencesComponent alone, passing the
 * component from its provider into the module's provideCoordinatorImpl method. Unlike the history
 * version, it takes no close feature. Its output feeds the Coordinator factory in this package.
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
public final class LiveSentencesComponent_Module_ProvideCoordinatorImplFactory implements Factory<LiveSentencesCoordinatorImpl> {
  private final LiveSentencesComponent.Module module;

  private final Provider<LiveSentencesComponent> componentProvider;

  public LiveSentencesComponent_Module_ProvideCoordinatorImplFactory(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public LiveSentencesCoordinatorImpl get() {
    // The component is fetched through its provider on each call rather than stored once.
    return provideCoordinatorImpl(module, componentProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideCoordinatorImplFactory create(
      LiveSentencesComponent.Module module,
      Provider<LiveSentencesComponent> componentProvider) {
    return new LiveSentencesComponent_Module_ProvideCoordinatorImplFactory(module, componentProvider);
  }

  public static LiveSentencesCoordinatorImpl provideCoordinatorImpl(
      LiveSentencesComponent.Module module, LiveSentencesComponent component) {
    // checkNotNullFromProvides throws if the module returns null, so a null implementation never
    // reaches the coordinator binding.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinatorImpl(component));
  }
}
