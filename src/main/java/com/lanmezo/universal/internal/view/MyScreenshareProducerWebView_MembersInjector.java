/*
 * Copies two dependencies into a MyScreenshareProducerWebView. injectMembers takes one value from
 * each stored Provider and passes it to the matching static setter, which assigns the view's field
 * directly. The Providers come from the constructor or create(), and get() runs on every
 * injectMembers call, so whether instances are shared depends on how those Providers were bound.
 * The static setters can also be called on their own to set a single field.
 */
package com.lanmezo.universal.internal.view;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
public final class MyScreenshareProducerWebView_MembersInjector implements MembersInjector<MyScreenshareProducerWebView> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  public MyScreenshareProducerWebView_MembersInjector(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<MyScreenshareProducerWebView> create(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    // create() only wraps the constructor so callers can get the injector as the MembersInjector
    // interface type.
    return new MyScreenshareProducerWebView_MembersInjector(advancedAnnotationsWrapperProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(MyScreenshareProducerWebView instance) {
    // The wrapper is assigned before the repository; both values are fetched at injection time,
    // not when the injector is built.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyScreenshareProducerWebView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(
      MyScreenshareProducerWebView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyScreenshareProducerWebView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(MyScreenshareProducerWebView instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
