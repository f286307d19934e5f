/*
 * Dagger Factory for DrawingModeSelector: get takes an InitialSenderColor from its provider and
 * passes it to the module's provideDrawingModeSelector$lanmezo, throwing NullPointerException if
 * the result is null.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;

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
public final class AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory implements Factory<DrawingModeSelector> {
  private final AdvancedAnnotationsModule module;

  // InitialSenderColor is a nested type of AdvancedAnnotationsAPI; it is read fresh on every get,
  // so each selector built here gets the color the provider returns at that moment.
  private final Provider<AdvancedAnnotationsAPI.InitialSenderColor> colorProvider;

  public AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> colorProvider) {
    this.module = module;
    this.colorProvider = colorProvider;
  }

  @Override
  public DrawingModeSelector get() {
    // No caching: two calls query the color twice and run the module method twice.
    return provideDrawingModeSelector$advancedannotations_release(module, colorProvider.get());
  }

  // Same as the constructor, with identical argument order.
  public static AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> colorProvider) {
    return new AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory(module, colorProvider);
  }

  // Static path for callers that already hold the color, applying the same null check.
  public static DrawingModeSelector provideDrawingModeSelector$advancedannotations_release(
      AdvancedAnnotationsModule instance, AdvancedAnnotationsAPI.InitialSenderColor color) {
    return Preconditions.checkNotNullFromProvides(instance.provideDrawingModeSelector$lanmezo(color));
  }
}
