/*
 * Dagger Factory for AnnotationDrawer: get resolves six providers, namely the container ViewGroup,
 * settings, the parser's Out side, the event interpreter's Out side, the drawing mode selector and
 * a Scheduler. It hands them to provideDrawer$lanmezo in that order and fails with
 * NullPointerException if the result is null.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory implements Factory<AnnotationDrawer> {
  private final AdvancedAnnotationsModule module;

  private final Provider<ViewGroup> viewGroupProvider;

  private final Provider<SettingsInteractor> settingsInteractorProvider;

  // Provides AdvancedAnnotationsParser.Out rather than the parser itself, so the drawer receives
  // only that nested type.
  private final Provider<AdvancedAnnotationsParser.Out> parserProvider;

  // Likewise only EventInterpreter.Out is injected here, not the full interpreter.
  private final Provider<EventInterpreter.Out> eventInterpreterProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  // Supplies the Scheduler passed through as mainScheduler; this factory neither inspects nor
  // chooses it.
  private final Provider<Scheduler> mainSchedulerProvider;

  // Only stores references; nothing is created until get.
  public AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<AdvancedAnnotationsParser.Out> parserProvider,
      Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    this.module = module;
    this.viewGroupProvider = viewGroupProvider;
    this.settingsInteractorProvider = settingsInteractorProvider;
    this.parserProvider = parserProvider;
    this.eventInterpreterProvider = eventInterpreterProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
  }

  @Override
  public AnnotationDrawer get() {
    // Calls each provider once per get in field order; a failure in an earlier provider stops
    // later ones and the module method from running.
    return provideDrawer$advancedannotations_release(module, viewGroupProvider.get(), settingsInteractorProvider.get(), parserProvider.get(), eventInterpreterProvider.get(), drawingModeSelectorProvider.get(), mainSchedulerProvider.get());
  }

  // Static equivalent of the constructor with the same argument order.
  public static AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> settingsInteractorProvider,
      Provider<AdvancedAnnotationsParser.Out> parserProvider,
      Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<Scheduler> mainSchedulerProvider) {
    return new AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory(module, viewGroupProvider, settingsInteractorProvider, parserProvider, eventInterpreterProvider, drawingModeSelectorProvider, mainSchedulerProvider);
  }

  // Static path for callers holding all six values; their order must match provideDrawer$lanmezo,
  // and a null return throws NullPointerException.
  public static AnnotationDrawer provideDrawer$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup viewGroup, SettingsInteractor settingsInteractor,
      AdvancedAnnotationsParser.Out parser, EventInterpreter.Out eventInterpreter,
      DrawingModeSelector drawingModeSelector, Scheduler mainScheduler) {
    return Preconditions.checkNotNullFromProvides(instance.provideDrawer$lanmezo(viewGroup, settingsInteractor, parser, eventInterpreter, drawingModeSelector, mainScheduler));
  }
}
