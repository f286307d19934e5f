/*
 * Returns the ViewGroup that CallComponent.Module.advancedAnnotationsContainer yields for a given
 * AdvancedAnnotationsAPI. get resolves the API from its Provider on every call and passes it with
 * the stored module to the static method. That method throws through checkNotNullFromProvides when
 * the view is null. The QualifierMetadata lists javax.inject.Named, so this ViewGroup binding is
 * told apart by a name and not by its type alone.
 */
package com.lanmezo.universal;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.universal.CallScope")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class CallComponent_Module_AdvancedAnnotationsContainerFactory implements Factory<ViewGroup> {
  private final CallComponent.Module module;

  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  public CallComponent_Module_AdvancedAnnotationsContainerFactory(CallComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    this.module = module;
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
  }

  @Override
  public ViewGroup get() {
    // The API is taken from the Provider each time. Whether it is the same object across calls
    // depends on how that Provider is scoped.
    return advancedAnnotationsContainer(module, advancedAnnotationsAPIProvider.get());
  }

  public static ViewGroup advancedAnnotationsContainer(CallComponent.Module instance,
      AdvancedAnnotationsAPI advancedAnnotationsAPI) {
    // A null ViewGroup from the module raises a NullPointerException here and is never returned to
    // the caller.
    return Preconditions.checkNotNullFromProvides(instance.advancedAnnotationsContainer(advancedAnnotationsAPI));
  }

  public static CallComponent_Module_AdvancedAnnotationsContainerFactory create(
      CallComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    return new CallComponent_Module_AdvancedAnnotationsContainerFactory(module, advancedAnnotationsAPIProvider);
  }
}
