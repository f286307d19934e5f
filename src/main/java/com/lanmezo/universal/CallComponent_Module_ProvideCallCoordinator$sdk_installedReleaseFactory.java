/*
 * Creates a CallCoordinatorImpl by passing the CallComponent itself to
 * CallComponent.Module.provideCallCoordinator$lanmezo. get resolves the component from its
 * Provider. It then hands the component and the stored module to the static method. There,
 * checkNotNullFromProvides throws if the module returns null.
 */
package com.lanmezo.universal;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.universal.CallScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory implements Factory<CallCoordinatorImpl> {
  private final CallComponent.Module module;

  // The component itself is a dependency of this binding. Because it comes through a Provider, it
  // is requested only when get runs, not when the factory is built.
  private final Provider<CallComponent> componentProvider;

  public CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory(
      CallComponent.Module module, Provider<CallComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public CallCoordinatorImpl get() {
    return provideCallCoordinator$sdk_installedRelease(module, componentProvider.get());
  }

  public static CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory create(
      CallComponent.Module module, Provider<CallComponent> componentProvider) {
    return new CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory(module, componentProvider);
  }

  public static CallCoordinatorImpl provideCallCoordinator$sdk_installedRelease(
      CallComponent.Module instance, CallComponent component) {
    // The static method returns CallCoordinatorImpl, the concrete type. Dependants of this binding
    // therefore receive the implementation type, and a null from the module fails here.
    return Preconditions.checkNotNullFromProvides(instance.provideCallCoordinator$lanmezo(component));
  }
}
