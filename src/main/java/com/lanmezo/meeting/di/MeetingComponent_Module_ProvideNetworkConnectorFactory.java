/*
 * Dagger factory whose only input is the module: each get() calls the module's
 * provideNetworkConnector and throws if the result is null.
 */
package com.lanmezo.meeting.di;

import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata("com.lanmezo.meeting.di.MeetingScope")
@QualifierMetadata
@DaggerGenerated
public final class MeetingComponent_Module_ProvideNetworkConnectorFactory implements Factory<NetworkConnector> {
  private final MeetingComponent.Module module;

  public MeetingComponent_Module_ProvideNetworkConnectorFactory(MeetingComponent.Module module) {
    this.module = module;
  }

  @Override
  public NetworkConnector get() {
    // Not scoped by itself. The component wraps it in DoubleCheck, so the annotations API factory
    // receives one NetworkConnector per component.
    return provideNetworkConnector(module);
  }

  public static MeetingComponent_Module_ProvideNetworkConnectorFactory create(
      MeetingComponent.Module module) {
    return new MeetingComponent_Module_ProvideNetworkConnectorFactory(module);
  }

  public static NetworkConnector provideNetworkConnector(MeetingComponent.Module instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkConnector());
  }
}
