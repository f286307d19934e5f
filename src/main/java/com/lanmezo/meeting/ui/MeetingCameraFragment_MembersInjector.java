/*
 * Fills the injectable fields of a MeetingCameraFragment from three providers: a ViewGroup named
 * advancedAnnotationsContainer, an AdvancedAnnotationsWrapper and a
 * CameraViewModel.Companion.Factory. injectMembers asks each provider once per call, in that
 * order, and passes each result to a static setter. Each setter assigns the fragment's field
 * directly, so those fields must stay visible within this package. The setters can also be called
 * one at a time to set a single field without going through the providers.
 */
package com.lanmezo.meeting.ui;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Named;
import javax.inject.Provider;

@QualifierMetadata({
    "javax.inject.Named"
})
@DaggerGenerated
public final class MeetingCameraFragment_MembersInjector implements MembersInjector<MeetingCameraFragment> {
  // Supplies the ViewGroup bound under the name advancedAnnotationsContainer, matching the Named
  // qualifier on its setter below.
  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<CameraViewModel.Companion.Factory> factoryProvider;

  public MeetingCameraFragment_MembersInjector(
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CameraViewModel.Companion.Factory> factoryProvider) {
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<MeetingCameraFragment> create(
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CameraViewModel.Companion.Factory> factoryProvider) {
    return new MeetingCameraFragment_MembersInjector(advancedAnnotationsContainerProvider, advancedAnnotationsWrapperProvider, factoryProvider);
  }

  // Each call asks every provider again, so injecting the same fragment twice replaces all three
  // fields with whatever the providers return then. If a provider throws, the fields assigned
  // before it keep their new values.
  @Override
  public void injectMembers(MeetingCameraFragment instance) {
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  // Plain field write with no null check, so a null container passed here is stored as is.
  @InjectedFieldSignature("com.lanmezo.meeting.ui.MeetingCameraFragment.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(MeetingCameraFragment instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.meeting.ui.MeetingCameraFragment.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MeetingCameraFragment instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  @InjectedFieldSignature("com.lanmezo.meeting.ui.MeetingCameraFragment.factory")
  public static void injectFactory(MeetingCameraFragment instance,
      CameraViewModel.Companion.Factory factory) {
    instance.factory = factory;
  }
}
