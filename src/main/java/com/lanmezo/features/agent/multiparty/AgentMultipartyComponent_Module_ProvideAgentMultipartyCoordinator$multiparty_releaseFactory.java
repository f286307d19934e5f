/*
 * A Dagger factory that builds an AgentMultipartyCoordinatorImpl by passing the component it gets
 * from componentProvider to the module's provideAgentMultipartyCoordinator$lanmezo. The scope
 * metadata names AgentMultipartyScope. DaggerAgentMultipartyComponent wraps this factory in
 * DoubleCheck, so inside a component it runs once.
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
public final class AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory implements Factory<AgentMultipartyCoordinatorImpl> {
  // The module whose provide method makes the coordinator.
  private final AgentMultipartyComponent.Module module;

  // Supplies the component that is passed to the module as its argument.
  private final Provider<AgentMultipartyComponent> componentProvider;

  public AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory(
      AgentMultipartyComponent.Module module,
      Provider<AgentMultipartyComponent> componentProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
  }

  @Override
  public AgentMultipartyCoordinatorImpl get() {
    // Resolves the component on every call, and this factory caches nothing itself.
    return provideAgentMultipartyCoordinator$multiparty_release(module, componentProvider.get());
  }

  public static AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory create(
      AgentMultipartyComponent.Module module,
      Provider<AgentMultipartyComponent> componentProvider) {
    return new AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory(module, componentProvider);
  }

  // Static so that generated code can call the module directly with dependencies it already has.
  // checkNotNullFromProvides throws if the module returns null.
  public static AgentMultipartyCoordinatorImpl provideAgentMultipartyCoordinator$multiparty_release(
      AgentMultipartyComponent.Module instance, AgentMultipartyComponent component) {
    return Preconditions.checkNotNullFromProvides(instance.provideAgentMultipartyCoordinator$lanmezo(component));
  }
}
