/*
 * Builds the AdvancedAnnotationsParserImpl from the event interpreter's Out view and a
 * SenderIdGetter through the module's provideParserImpl$lanmezo method. Its interpreter input
 * comes from the EventInterpreter.Out factory, and its result feeds the Parser, Parser.In and
 * Parser.Out factories. That makes it the point where the event-interpreting chain meets the
 * parser views. This class keeps no instance, so whether those three views share one parser
 * depends on how its provider is held outside this class.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;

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
public final class AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParserImpl> {
  private final AdvancedAnnotationsModule module;

  // Out view of the event interpreter, as produced by the EventInterpreter.Out factory.
  private final Provider<EventInterpreter.Out> eventInterpreterProvider;

  // SenderIdGetter, a nested type of AdvancedAnnotationsAPI, which is forwarded to the module
  // unchanged.
  private final Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

  public AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider) {
    this.module = module;
    this.eventInterpreterProvider = eventInterpreterProvider;
    this.senderIdGetterProvider = senderIdGetterProvider;
  }

  @Override
  public AdvancedAnnotationsParserImpl get() {
    // The Out provider is resolved before the SenderIdGetter provider, following Java's
    // left-to-right argument evaluation; a failure in the first stops the second from being asked.
    return provideParserImpl$advancedannotations_release(module, eventInterpreterProvider.get(), senderIdGetterProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<EventInterpreter.Out> eventInterpreterProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider) {
    return new AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory(module, eventInterpreterProvider, senderIdGetterProvider);
  }

  // Throws a NullPointerException if the module returns null for the parser implementation.
  public static AdvancedAnnotationsParserImpl provideParserImpl$advancedannotations_release(
      AdvancedAnnotationsModule instance, EventInterpreter.Out eventInterpreter,
      AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter) {
    return Preconditions.checkNotNullFromProvides(instance.provideParserImpl$lanmezo(eventInterpreter, senderIdGetter));
  }
}
