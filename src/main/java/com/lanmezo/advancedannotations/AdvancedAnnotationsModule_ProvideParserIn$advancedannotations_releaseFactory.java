/*
 * Exposes an AdvancedAnnotationsParserImpl under its AdvancedAnnotationsParser.In interface via
 * the module's provideParserIn$lanmezo method. It mirrors the Parser and Parser.Out factories:
 * same kind of input provider, a different view returned.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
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
public final class AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParser.In> {
  private final AdvancedAnnotationsModule module;

  // Parser implementation source, the same type the Parser and Parser.Out factories read.
  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  public AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  @Override
  public AdvancedAnnotationsParser.In get() {
    // Fetches the parser at call time and forwards it; no result is kept between calls.
    return provideParserIn$advancedannotations_release(module, parserProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    return new AdvancedAnnotationsModule_ProvideParserIn$advancedannotations_releaseFactory(module, parserProvider);
  }

  // checkNotNullFromProvides throws a NullPointerException if the module yields null for the In
  // view.
  public static AdvancedAnnotationsParser.In provideParserIn$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsParserImpl parser) {
    return Preconditions.checkNotNullFromProvides(instance.provideParserIn$lanmezo(parser));
  }
}
