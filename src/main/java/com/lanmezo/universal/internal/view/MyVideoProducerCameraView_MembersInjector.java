/*
 * Assigns three injected fields of MyVideoProducerCameraView, namely the annotations wrapper, the
 * named annotations container and the capabilities repository, from providers stored at
 * construction. injectMembers fetches one value from each provider per call, always in the order
 * wrapper, container, repository, and passes it to the matching static setter. Each static setter
 * writes a single field directly, so those fields must be reachable from this package. The
 * structure mirrors the consumer view's injector, and the two classes share no state.
 */
package com.lanmezo.universal.internal.view;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Named;
import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata("javax.inject.Named")
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyVideoProducerCameraView_MembersInjector implements MembersInjector<MyVideoProducerCameraView> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  // Stores the providers; no value is fetched until injectMembers runs.
  public MyVideoProducerCameraView_MembersInjector(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  // Factory returning a new injector over the same three providers, in the same order as the
  // constructor.
  public static MembersInjector<MyVideoProducerCameraView> create(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new MyVideoProducerCameraView_MembersInjector(advancedAnnotationsWrapperProvider, advancedAnnotationsContainerProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(MyVideoProducerCameraView instance) {
    // Values are taken from the providers on every call, so each injection may receive different
    // instances depending on the providers' scope.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerCameraView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MyVideoProducerCameraView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    // Plain field assignment with no null check.
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  // The qualifier selects the ViewGroup bound under this name, not any other ViewGroup binding.
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerCameraView.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(MyVideoProducerCameraView instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerCameraView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(MyVideoProducerCameraView instance,
      CapabilitiesRepository capabilitiesRepository) {
    // Overwrites any value the field already held.
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
