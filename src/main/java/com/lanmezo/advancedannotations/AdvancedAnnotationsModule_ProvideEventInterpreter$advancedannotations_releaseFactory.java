/*
 * Dagger Factory that exposes EventInterpreter: get obtains an EventInterpreterImpl from its
 * provider and routes it through the module's provideEventInterpreter$lanmezo, whose return is
 * typed as the interface. A null return throws NullPointerException via checkNotNullFromProvides.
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

@ScopeMetadata("com.lanmezo.advancedannotations.AdvancedAnnotationsScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory implements Factory<EventInterpreter> {
  private final AdvancedAnnotationsModule module;

  // Yields the concrete EventInterpreterImpl; the interface-typed result comes only from the
  // module method.
  private final Provider<EventInterpreterImpl> interpreterProvider;

  public AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module,
      Provider<EventInterpreterImpl> interpreterProvider) {
    this.module = module;
    this.interpreterProvider = interpreterProvider;
  }

  @Override
  public EventInterpreter get() {
    // Queries the provider and runs the module method on every call; this factory keeps no
    // instance between calls.
    return provideEventInterpreter$advancedannotations_release(module, interpreterProvider.get());
  }

  // Same as the constructor, with identical argument order.
  public static AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<EventInterpreterImpl> interpreterProvider) {
    return new AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory(module, interpreterProvider);
  }

  // Static path for callers that already hold an EventInterpreterImpl, applying the same null
  // check.
  public static EventInterpreter provideEventInterpreter$advancedannotations_release(
      AdvancedAnnotationsModule instance, EventInterpreterImpl eventInterpreterImpl) {
    return Preconditions.checkNotNullFromProvides(instance.provideEventInterpreter$lanmezo(eventInterpreterImpl));
  }
}
