/*
 * Publishes an AdvancedAnnotationsParserImpl under its AdvancedAnnotationsParser interface by
 * passing it through the module's provideParser$lanmezo method. It is one of three factories here,
 * with the In and Out factories, that read the same kind of AdvancedAnnotationsParserImpl provider
 * and each return a different view of it.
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
public final class AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsParser> {
  private final AdvancedAnnotationsModule module;

  private final Provider<AdvancedAnnotationsParserImpl> parserProvider;

  public AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    this.module = module;
    this.parserProvider = parserProvider;
  }

  @Override
  public AdvancedAnnotationsParser get() {
    // Resolves the parser on each call and hands it straight to the static helper; nothing is
    // cached here, so repeated calls may yield different objects if the provider does.
    return provideParser$advancedannotations_release(module, parserProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<AdvancedAnnotationsParserImpl> parserProvider) {
    return new AdvancedAnnotationsModule_ProvideParser$advancedannotations_releaseFactory(module, parserProvider);
  }

  // A null from the module is rejected with a NullPointerException by checkNotNullFromProvides.
  public static AdvancedAnnotationsParser provideParser$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsParserImpl parser) {
    return Preconditions.checkNotNullFromProvides(instance.provideParser$lanmezo(parser));
  }
}
