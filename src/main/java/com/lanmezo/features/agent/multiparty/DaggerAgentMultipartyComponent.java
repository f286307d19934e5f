/*
 * A Dagger-generated component. builder().build() and create() both make a new
 * AgentMultipartyComponentImpl with a fresh Module. The impl wires a provider for itself and a
 * DoubleCheck-wrapped coordinator factory, so getCoordinator returns the same
 * AgentMultipartyCoordinatorImpl for the life of each component.
 */
package com.lanmezo.features.agent.multiparty;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAgentMultipartyComponent {
  private DaggerAgentMultipartyComponent() {
  }

  public static AgentMultipartyComponent.Builder builder() {
    return new Builder();
  }

  public static AgentMultipartyComponent create() {
    // A shortcut for builder().build(), since the builder takes no inputs.
    return new Builder().build();
  }

  public static final class Builder implements AgentMultipartyComponent.Builder {
    private Builder() {
    }

    @Override
    public AgentMultipartyComponent build() {
      // Every build creates a new Module and a new component, so no coordinator is shared between
      // components.
      return new AgentMultipartyComponentImpl(new AgentMultipartyComponent.Module());
    }
  }

  public static final class AgentMultipartyComponentImpl implements AgentMultipartyComponent {
    /**
     * Self-reference that InstanceFactory uses to give the component to its own factories.
     */
    private final AgentMultipartyComponentImpl agentMultipartyComponentImpl = this;

    private Provider<AgentMultipartyComponent> agentMultipartyComponentProvider;

    private Provider<AgentMultipartyCoordinatorImpl> provideAgentMultipartyCoordinator$multiparty_releaseProvider;

    private AgentMultipartyComponentImpl(Module moduleParam) {
      initialize(moduleParam);
    }

    private void initialize(final Module moduleParam) {
      // This must be set before the next line, because the coordinator factory keeps this provider
      // to get the component.
      this.agentMultipartyComponentProvider = InstanceFactory.create(agentMultipartyComponentImpl);
      // DoubleCheck keeps the first result, which gives the coordinator its per-component scope.
      this.provideAgentMultipartyCoordinator$multiparty_releaseProvider = DoubleCheck.provider(AgentMultipartyComponent_Module_ProvideAgentMultipartyCoordinator$multiparty_releaseFactory.create(moduleParam, agentMultipartyComponentProvider));
    }

    @Override
    public AgentMultipartyCoordinatorImpl getCoordinator() {
      return provideAgentMultipartyCoordinator$multiparty_releaseProvider.get();
    }
  }
}
