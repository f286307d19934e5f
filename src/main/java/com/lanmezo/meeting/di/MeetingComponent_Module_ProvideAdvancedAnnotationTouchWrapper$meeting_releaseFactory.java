/*
 * Dagger factory that produces the AdvancedAnnotationsWrapper by passing the current
 * AdvancedAnnotationsAPI from its provider to the module's
 * provideAdvancedAnnotationTouchWrapper$lanmezo method, rejecting a null result.
 */
package com.lanmezo.meeting.di;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.meeting.di.MeetingScope")
@QualifierMetadata
@DaggerGenerated
public final class MeetingComponent_Module_ProvideAdvancedAnnotationTouchWrapper$meeting_releaseFactory implements Factory<AdvancedAnnotationsWrapper> {
  private final MeetingComponent.Module module;

  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  public MeetingComponent_Module_ProvideAdvancedAnnotationTouchWrapper$meeting_releaseFactory(
      MeetingComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    this.module = module;
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
  }

  @Override
  public AdvancedAnnotationsWrapper get() {
    // This factory does not cache, so repeated gets would call the module again. The component
    // wraps it in DoubleCheck, so in the graph the module is asked only once.
    return provideAdvancedAnnotationTouchWrapper$meeting_release(module, advancedAnnotationsAPIProvider.get());
  }

  public static MeetingComponent_Module_ProvideAdvancedAnnotationTouchWrapper$meeting_releaseFactory create(
      MeetingComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    return new MeetingComponent_Module_ProvideAdvancedAnnotationTouchWrapper$meeting_releaseFactory(module, advancedAnnotationsAPIProvider);
  }

  public static AdvancedAnnotationsWrapper provideAdvancedAnnotationTouchWrapper$meeting_release(
      MeetingComponent.Module instance, AdvancedAnnotationsAPI advancedAnnotationsAPI) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException here,
    // before the value can be injected into the fragment.
    return Preconditions.checkNotNullFromProvides(instance.provideAdvancedAnnotationTouchWrapper$lanmezo(advancedAnnotationsAPI));
  }
}
