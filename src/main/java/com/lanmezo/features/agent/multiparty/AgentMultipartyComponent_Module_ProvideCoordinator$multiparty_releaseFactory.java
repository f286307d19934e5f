/*
 * A Dagger factory that exposes the coordinator under the AgentMultipartyCoordinator type by
 * passing an AgentMultipartyCoordinatorImpl through the module's provideCoordinator$lanmezo. Each
 * get pulls the impl from coordinatorProvider, so any sharing of the instance depends on that
 * provider.
 */
package com.lanmezo.features.agent.multiparty;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("com.lanmezo.features.agent.multiparty.AgentMultipartyScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory implements Factory<AgentMultipartyCoordinator> {
  private final AgentMultipartyComponent.Module module;

  // Source of the implementation instance that is handed to the module.
  private final Provider<AgentMultipartyCoordinatorImpl> coordinatorProvider;

  public AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory(
      AgentMultipartyComponent.Module module,
      Provider<AgentMultipartyCoordinatorImpl> coordinatorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
  }

  @Override
  public AgentMultipartyCoordinator get() {
    // The impl is fetched first, then handed to the module, which returns the result as the
    // interface type.
    return provideCoordinator$multiparty_release(module, coordinatorProvider.get());
  }

  public static AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory create(
      AgentMultipartyComponent.Module module,
      Provider<AgentMultipartyCoordinatorImpl> coordinatorProvider) {
    return new AgentMultipartyComponent_Module_ProvideCoordinator$multiparty_releaseFactory(module, coordinatorProvider);
  }

  // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
  // coordinator.
  public static AgentMultipartyCoordinator provideCoordinator$multiparty_release(
      AgentMultipartyComponent.Module instance, AgentMultipartyCoordinatorImpl coordinator) {
    return Preconditions.checkNotNullFromProvides(instance.provideCoordinator$lanmezo(coordinator));
  }
}
