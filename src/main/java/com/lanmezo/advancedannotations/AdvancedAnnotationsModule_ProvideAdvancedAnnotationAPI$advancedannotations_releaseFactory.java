/*
 * Dagger Factory for AdvancedAnnotationsAPI: it holds the module plus eight providers and, on each
 * get, resolves all eight and passes them in one call to the module's
 * provideAdvancedAnnotationAPI$lanmezo. The factory only gathers inputs; how they combine is
 * decided by that module method. A null result is rejected with NullPointerException before it
 * reaches the caller.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsAPI> {
  // The module instance whose provide method does the construction; it is kept for the factory's
  // whole life.
  private final AdvancedAnnotationsModule module;

  // Supplies the ViewGroup, which is resolved first in get.
  private final Provider<ViewGroup> viewGroupProvider;

  private final Provider<SettingsInteractor> interactorProvider;

  private final Provider<DrawingModeSelector> drawingModeSelectorProvider;

  private final Provider<AnnotationDrawer> drawerProvider;

  private final Provider<EventInterpreter> eventInterpreterProvider;

  // Typed to the concrete AdvancedAnnotationsParserImpl rather than an interface, so the binding
  // graph must offer that class itself.
  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  // MessageSender and StateHandler are nested types of AdvancedAnnotationsAPI, supplied from
  // outside this factory like the other six inputs.
  private final Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider;

  private final Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

  // Stores references only; no provider is queried until get, so building the factory creates no
  // dependencies.
  public AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> interactorProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<AnnotationDrawer> drawerProvider,
      Provider<EventInterpreter> eventInterpreterProvider,
      Provider<AdvancedAnnotationsParserImpl> parserProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider) {
    this.module = module;
    this.viewGroupProvider = viewGroupProvider;
    this.interactorProvider = interactorProvider;
    this.drawingModeSelectorProvider = drawingModeSelectorProvider;
    this.drawerProvider = drawerProvider;
    this.eventInterpreterProvider = eventInterpreterProvider;
    this.parserProvider = parserProvider;
    this.messageSenderProvider = messageSenderProvider;
    this.stateHandlerProvider = stateHandlerProvider;
  }

  @Override
  public AdvancedAnnotationsAPI get() {
    // Each provider's get is called once per call, left to right in the order the module method's
    // parameters expect; an exception from any provider aborts before the module method runs, and
    // later providers are not touched.
    return provideAdvancedAnnotationAPI$advancedannotations_release(module, viewGroupProvider.get(), interactorProvider.get(), drawingModeSelectorProvider.get(), drawerProvider.get(), eventInterpreterProvider.get(), parserProvider.get(), messageSenderProvider.get(), stateHandlerProvider.get());
  }

  // Static equivalent of the constructor, taking the same nine arguments in the same order.
  public static AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<ViewGroup> viewGroupProvider,
      Provider<SettingsInteractor> interactorProvider,
      Provider<DrawingModeSelector> drawingModeSelectorProvider,
      Provider<AnnotationDrawer> drawerProvider,
      Provider<EventInterpreter> eventInterpreterProvider,
      Provider<AdvancedAnnotationsParserImpl> parserProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider) {
    return new AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory(module, viewGroupProvider, interactorProvider, drawingModeSelectorProvider, drawerProvider, eventInterpreterProvider, parserProvider, messageSenderProvider, stateHandlerProvider);
  }

  // Usable without a factory when the eight values are already at hand; argument order must match
  // provideAdvancedAnnotationAPI$lanmezo, and a null return throws NullPointerException through
  // checkNotNullFromProvides.
  public static AdvancedAnnotationsAPI provideAdvancedAnnotationAPI$advancedannotations_release(
      AdvancedAnnotationsModule instance, ViewGroup viewGroup, SettingsInteractor interactor,
      DrawingModeSelector drawingModeSelector, AnnotationDrawer drawer,
      EventInterpreter eventInterpreter, AdvancedAnnotationsParserImpl parser,
      AdvancedAnnotationsAPI.MessageSender messageSender,
      AdvancedAnnotationsAPI.StateHandler stateHandler) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdvancedAnnotationAPI$lanmezo(viewGroup, interactor, drawingModeSelector, drawer, eventInterpreter, parser, messageSender, stateHandler));
  }
}
