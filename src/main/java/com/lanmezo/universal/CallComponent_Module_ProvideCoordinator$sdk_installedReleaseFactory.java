/*
 * Supplies a CallCoordinator on demand. Each get() pulls a CallCoordinatorImpl from the injected
 * provider and passes it to the module's provideCoordinator$lanmezo. The module's result must be
 * non-null.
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
public final class CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory implements Factory<CallCoordinator> {
  private final CallComponent.Module module;

  private final Provider<CallCoordinatorImpl> coordinatorProvider;

  public CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory(
      CallComponent.Module module, Provider<CallCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public CallCoordinator get() {
    // A new value is requested from coordinatorProvider on every call. This factory caches
    // nothing, so reuse depends entirely on that provider.
    return provideCoordinator$sdk_installedRelease(module, coordinatorProvider.get());
  }

  public static CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory create(
      CallComponent.Module module, Provider<CallCoordinatorImpl> coordinatorProvider) {
    return new CallComponent_Module_ProvideCoordinator$sdk_installedReleaseFactory(module, coordinatorProvider);
  }

  public static CallCoordinator provideCoordinator$sdk_installedRelease(
      CallComponent.Module module, CallCoordinatorImpl coordinator) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null coordinator.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinator$lanmezo(coordinator));
  }
}
