/*
 * Assigns the three injected fields of MyVideoConsumerView, namely the annotations wrapper, the
 * named annotations container and the capabilities repository, from providers given at
 * construction. injectMembers asks each provider for a value on every call, in a fixed order:
 * wrapper, container, then repository. The static inject methods set one field each, so a caller
 * can fill a single field without a provider. They write the view's fields directly, which works
 * because those fields are package-private and this class is in the same package.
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
public final class MyVideoConsumerView_MembersInjector implements MembersInjector<MyVideoConsumerView> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  // Keeps the providers only; no value is fetched until injectMembers runs.
  public MyVideoConsumerView_MembersInjector(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  // Factory equivalent to the constructor, taking the same providers in the same order.
  public static MembersInjector<MyVideoConsumerView> create(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new MyVideoConsumerView_MembersInjector(advancedAnnotationsWrapperProvider, advancedAnnotationsContainerProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(MyVideoConsumerView instance) {
    // Each call fetches fresh values from the providers, so injecting twice may assign different
    // instances, depending on their scope.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoConsumerView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MyVideoConsumerView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    // Plain field assignment with no null check.
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  // The qualifier ties this setter to the ViewGroup bound under this name, matching the qualifier
  // on the view's field.
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoConsumerView.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(MyVideoConsumerView instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoConsumerView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(MyVideoConsumerView instance,
      CapabilitiesRepository capabilitiesRepository) {
    // Overwrites any earlier value for this view.
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
