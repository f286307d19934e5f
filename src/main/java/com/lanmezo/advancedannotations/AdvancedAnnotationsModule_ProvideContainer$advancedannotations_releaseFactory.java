/*
 * Dagger Factory for the ViewGroup named container: each get takes a Context from its provider,
 * passes it to the module's provideContainer$lanmezo and rejects a null result.
 */
package com.lanmezo.advancedannotations;

import android.content.Context;
import android.view.ViewGroup;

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
public final class AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory implements Factory<ViewGroup> {
  private final AdvancedAnnotationsModule module;

  // Resolved on every get, so the module method runs against whatever Context the provider returns
  // at that moment.
  private final Provider<Context> contextProvider;

  public AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ViewGroup get() {
    // No instance is kept; two calls run the module method twice.
    return provideContainer$advancedannotations_release(module, contextProvider.get());
  }

  // Same as the constructor, with identical argument order.
  public static AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<Context> contextProvider) {
    return new AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory(module, contextProvider);
  }

  // Static path for callers that already hold a Context; throws NullPointerException if the module
  // returns null.
  public static ViewGroup provideContainer$advancedannotations_release(AdvancedAnnotationsModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideContainer$lanmezo(context));
  }
}
