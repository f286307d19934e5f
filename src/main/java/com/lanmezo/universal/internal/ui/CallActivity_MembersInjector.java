/*
 * Fills five injected fields of a CallActivity from providers. Each provider is stored at
 * construction. injectMembers calls get on each one once per injection, in a fixed order, and
 * writes the value into its field through a static helper. The helpers assign the fields directly,
 * so those fields must stay non-private and visible from this package. Renaming a field means its
 * helper must change too.
 */
package com.lanmezo.universal.internal.ui;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.CallCoordinatorImpl;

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
public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
  // Qualified by the name advancedAnnotationsContainer, so it resolves one specific ViewGroup
  // binding rather than any ViewGroup.
  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<CallCoordinatorImpl> coordinatorProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  private final Provider<CallViewModel.Factory> callViewModelFactoryProvider;

  public CallActivity_MembersInjector(
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CallCoordinatorImpl> coordinatorProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<CallViewModel.Factory> callViewModelFactoryProvider) {
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
    this.callViewModelFactoryProvider = callViewModelFactoryProvider;
  }

  // Static equivalent of the constructor, taking the providers in the same order.
  public static MembersInjector<CallActivity> create(
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CallCoordinatorImpl> coordinatorProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<CallViewModel.Factory> callViewModelFactoryProvider) {
    return new CallActivity_MembersInjector(advancedAnnotationsContainerProvider, advancedAnnotationsWrapperProvider, coordinatorProvider, capabilitiesRepositoryProvider, callViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CallActivity instance) {
    // Call this before the activity reads any of these fields. Each injection overwrites the
    // values from the previous one.
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectCoordinator(instance, coordinatorProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
    injectCallViewModelFactory(instance, callViewModelFactoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(CallActivity instance,
      ViewGroup advancedAnnotationsContainer) {
    // A plain field write with no null check, so a null from the provider is stored as it is.
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(CallActivity instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.coordinator")
  public static void injectCoordinator(CallActivity instance, CallCoordinatorImpl coordinator) {
    // The concrete CallCoordinatorImpl type is injected, not an interface, so the graph must bind
    // that exact class.
    instance.coordinator = coordinator;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.capabilitiesRepository")
  public static void injectCapabilitiesRepository(CallActivity instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.callViewModelFactory")
  public static void injectCallViewModelFactory(CallActivity instance,
      CallViewModel.Factory callViewModelFactory) {
    // Set last, but the order does not matter because each field is set on its own.
    instance.callViewModelFactory = callViewModelFactory;
  }
}
