/*
 * Supplies an EventInterpreterImpl to the dependency graph by taking a ViewGroup, a
 * DrawingModeSelector, a SettingsInteractor and a main Scheduler from their providers and handing
 * them to the module's provideEventInterpreterImpl$lanmezo method. In this package, the
 * SettingsInteractor comes from the settings-interactor factory, which depends on the repository
 * factory. The EventInterpreterImpl returned here is the input of the EventInterpreter.Out
 * factory. The class keeps no built instance, so every get() asks the module again, and the scope
 * named in its metadata is not enforced inside this class.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory implements Factory<EventInterpreterImpl> {
  // Module whose provides method does the actual construction; it is forwarded to the static
  // helper on every get().
  private final AdvancedAnnotationsModule module;

  private final Provider<ViewGroup> viewGroupProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  private final Provider<Scheduler> mainSchedulerProvider;

  public AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.module = module;
    this.viewGroupProvider = viewGroupProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public EventInterpreterImpl get() {
    // Each provider is resolved at call time, in argument order, so an exception from any of them
    // propagates before the module method runs and no partial interpreter is built.
    return provideEventInterpreterImpl$advancedannotations_release(module, viewGroupProvider.get(), drawingModeSelectorProvider.get(), settingsInteractorProvider.get(), mainSchedulerProvider.get());
  }

  // Only stores the module and providers; nothing is resolved until get() is called.
  public static AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory(module, viewGroupProvider, drawingModeSelectorProvider, settingsInteractorProvider, mainSchedulerProvider);
  }

  // Can be called with ready objects to skip the providers entirely; if the module returns null,
  // checkNotNullFromProvides throws a NullPointerException instead of letting null into the graph.
  public static EventInterpreterImpl provideEventInterpreterImpl$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup viewGroup,
      DrawingModeSelector drawingModeSelector, SettingsInteractor settingsInteractor,
      Scheduler mainScheduler) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventInterpreterImpl$lanmezo(viewGroup, drawingModeSelector, settingsInteractor, mainScheduler));
  }
}
