/*
 * Builds an AdvancedAnnotationsAPI by passing eight dependencies to
 * CallComponent.Module.advancedAnnotationsApi. The dependencies are the Android Context, a
 * Scheduler, a NetworkConnector and five nested AdvancedAnnotationsAPI types. Each of them comes
 * through its own Provider. get resolves them in field order and passes them with the stored
 * module to the static advancedAnnotationsApi, which throws if the module returns null. The
 * metadata marks the binding as CallScope and the Scheduler as MainScheduler-qualified.
 */
package com.lanmezo.universal;

import android.content.Context;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/**
 * The scope metadata only describes the binding. The factory itself keeps no instance, so limiting
 * the API to one instance per CallScope rests with whatever wraps this factory.
 */
@ScopeMetadata("com.lanmezo.universal.CallScope")
@QualifierMetadata("com.lanmezo.universal.di.MainScheduler")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class CallComponent_Module_AdvancedAnnotationsApiFactory implements Factory<AdvancedAnnotationsAPI> {
  private final CallComponent.Module module;

  private final Provider<Context> contextProvider;

  // This feeds the mainScheduler argument. Per the QualifierMetadata, the Scheduler it supplies is
  // the one bound under MainScheduler.
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<NetworkConnector> networkConnectorProvider;

  // Five nested AdvancedAnnotationsAPI types follow, from this one to settingsUrlProvider. Each is
  // a separate binding, so the module method receives the sender colour, sender id getter, message
  // sender, state handler and settings URL independently.
  private final Provider<AdvancedAnnotationsAPI.InitialSenderColor> senderColorProvider;

  private final Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

  private final Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider;

  private final Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

  private final Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider;

  public CallComponent_Module_AdvancedAnnotationsApiFactory(CallComponent.Module module,
      Provider<Context> contextProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<NetworkConnector> networkConnectorProvider,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> senderColorProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.mainSchedulerProvider = mainSchedulerProvider;
    this.networkConnectorProvider = networkConnectorProvider;
    this.senderColorProvider = senderColorProvider;
    this.senderIdGetterProvider = senderIdGetterProvider;
    this.newAnnotationSenderProvider = newAnnotationSenderProvider;
    this.stateHandlerProvider = stateHandlerProvider;
    this.settingsUrlProvider = settingsUrlProvider;
  }

  @Override
  public AdvancedAnnotationsAPI get() {
    // The factory resolves all eight dependencies before the module method runs. If any Provider
    // throws, the module method is never called and no API is built.
    return advancedAnnotationsApi(module, contextProvider.get(), mainSchedulerProvider.get(), networkConnectorProvider.get(), senderColorProvider.get(), senderIdGetterProvider.get(), newAnnotationSenderProvider.get(), stateHandlerProvider.get(), settingsUrlProvider.get());
  }

  // This method can be called with values already resolved, bypassing the Providers. The arguments
  // are forwarded in exactly this order, and a null result becomes a NullPointerException.
  public static AdvancedAnnotationsAPI advancedAnnotationsApi(CallComponent.Module instance,
      Context context, Scheduler mainScheduler, NetworkConnector networkConnector,
      AdvancedAnnotationsAPI.InitialSenderColor senderColor,
      AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter,
      AdvancedAnnotationsAPI.MessageSender newAnnotationSender,
      AdvancedAnnotationsAPI.StateHandler stateHandler,
      AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrl) {
    return Preconditions.checkNotNullFromProvides(instance.advancedAnnotationsApi(context, mainScheduler, networkConnector, senderColor, senderIdGetter, newAnnotationSender, stateHandler, settingsUrl));
  }

  // This does the same as the public constructor. Each Provider parameter has a distinct type, so
  // passing arguments in the wrong order fails to compile.
  public static CallComponent_Module_AdvancedAnnotationsApiFactory create(
      CallComponent.Module module, Provider<Context> contextProvider,
      Provider<Scheduler> mainSchedulerProvider,
      Provider<NetworkConnector> networkConnectorProvider,
      Provider<AdvancedAnnotationsAPI.InitialSenderColor> senderColorProvider,
      Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider,
      Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider,
      Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider) {
    return new CallComponent_Module_AdvancedAnnotationsApiFactory(module, contextProvider, mainSchedulerProvider, networkConnectorProvider, senderColorProvider, senderIdGetterProvider, newAnnotationSenderProvider, stateHandlerProvider, settingsUrlProvider);
  }
}
