/*
 * Injects a DigitalFlowViewModel.Factory into the factory field of a DigitalFlowFragment.
 * injectMembers resolves the provider once per call and delegates to the static injectFactory,
 * which writes the field directly. The field must therefore be reachable from this package, and
 * the fragment must be injected before it reads factory.
 */
package com.lanmezo.digitalflow.ui;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DigitalFlowFragment_MembersInjector implements MembersInjector<DigitalFlowFragment> {
  private final Provider<DigitalFlowViewModel.Factory> factoryProvider;

  public DigitalFlowFragment_MembersInjector(
      Provider<DigitalFlowViewModel.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<DigitalFlowFragment> create(
      Provider<DigitalFlowViewModel.Factory> factoryProvider) {
    return new DigitalFlowFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(DigitalFlowFragment instance) {
    // Each injection asks the provider again; two fragments share a factory only if the provider's
    // binding returns the same object.
    injectFactory(instance, factoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.digitalflow.ui.DigitalFlowFragment.factory")
  public static void injectFactory(DigitalFlowFragment instance,
      DigitalFlowViewModel.Factory factory) {
    // Overwrites any earlier value and does not check for null, so a null argument is stored as
    // is.
    instance.factory = factory;
  }
}
