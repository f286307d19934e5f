/*
 * Dagger factory that gets the annotations container ViewGroup by passing the current
 * AdvancedAnnotationsAPI to the module's advancedAnnotationsContainer method, and throws if the
 * module returns null. The Named qualifier metadata marks this ViewGroup binding as qualified by
 * name.
 */
package com.lanmezo.meeting.di;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.meeting.di.MeetingScope")
@QualifierMetadata("javax.inject.Named")
@DaggerGenerated
public final class MeetingComponent_Module_AdvancedAnnotationsContainerFactory implements Factory<ViewGroup> {
  private final MeetingComponent.Module module;

  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  public MeetingComponent_Module_AdvancedAnnotationsContainerFactory(
      MeetingComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    this.module = module;
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
  }

  @Override
  public ViewGroup get() {
    // Each call fetches the API and asks the module again. The component's DoubleCheck wrapper is
    // what keeps the container to one per component.
    return advancedAnnotationsContainer(module, advancedAnnotationsAPIProvider.get());
  }

  public static MeetingComponent_Module_AdvancedAnnotationsContainerFactory create(
      MeetingComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider) {
    return new MeetingComponent_Module_AdvancedAnnotationsContainerFactory(module, advancedAnnotationsAPIProvider);
  }

  public static ViewGroup advancedAnnotationsContainer(MeetingComponent.Module instance,
      AdvancedAnnotationsAPI advancedAnnotationsAPI) {
    return Preconditions.checkNotNullFromProvides(instance.advancedAnnotationsContainer(advancedAnnotationsAPI));
  }
}
