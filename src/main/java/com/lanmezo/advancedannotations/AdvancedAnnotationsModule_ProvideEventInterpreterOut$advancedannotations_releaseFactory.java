/*
 * Exposes the EventInterpreterImpl made by the EventInterpreterImpl factory as its
 * EventInterpreter.Out view, by passing it through the module's provideEventInterpreterOut$lanmezo
 * method. The resulting Out is what the parser-implementation factory asks for, so this class
 * links the event interpreter to the parser.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory implements Factory<EventInterpreter.Out> {
  private final AdvancedAnnotationsModule module;

  // Source of the interpreter; this factory holds no copy of its own, so sharing one interpreter
  // between views depends entirely on this provider.
  private final Provider<EventInterpreterImpl> interpreterProvider;

  public AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<EventInterpreterImpl> interpreterProvider) {
    this.module = module;
    this.interpreterProvider = interpreterProvider;
  }

  @Override
  public EventInterpreter.Out get() {
    // The interpreter is fetched anew on every call and wrapped by the module each time.
    return provideEventInterpreterOut$advancedannotations_release(module, interpreterProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<EventInterpreterImpl> interpreterProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory(module, interpreterProvider);
  }

  // Throws a NullPointerException when the module returns null for the Out view.
  public static EventInterpreter.Out provideEventInterpreterOut$advancedannotations_release(
      AdvancedAnnotationsModule instance, EventInterpreterImpl interpreter) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventInterpreterOut$lanmezo(interpreter));
  }
}
