/*
 * Dagger factory for the meeting's AdvancedAnnotationsAPI. get() reads one value from each of
 * eight providers and passes them, with the module, to the module's advancedAnnotationsApi method.
 * A null result is rejected. This class caches nothing itself; DaggerMeetingComponent wraps it in
 * DoubleCheck so the API is built once per component.
 */
package com.lanmezo.meeting.di;

import android.content.Context;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InitialSenderColor;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.MessageSender;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.SenderIdGetter;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.StateHandler;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/**
 * Dagger reads this scope and qualifier metadata during code generation. At runtime, get() still
 * calls the module on every invocation.
 */
@ScopeMetadata("com.lanmezo.meeting.di.MeetingScope")
@QualifierMetadata("com.lanmezo.meeting.di.MainScheduler")
@DaggerGenerated
public final class MeetingComponent_Module_AdvancedAnnotationsApiFactory implements Factory<AdvancedAnnotationsAPI> {
  private final MeetingComponent.Module module;

  private final Provider<Context> contextProvider;

  /**
   * The component fills this with its memoized provideRxJava2PostExecutionScheduler provider.
   */
  private final Provider<Scheduler> mainSchedulerProvider;

  private final Provider<NetworkConnector> networkConnectorProvider;

  private final Provider<InitialSenderColor> senderColorProvider;

  private final Provider<SenderIdGetter> senderIdGetterProvider;

  private final Provider<MessageSender> newAnnotationSenderProvider;

  private final Provider<StateHandler> stateHandlerProvider;

  private final Provider<AdvancedAnnotationsSettingsUrl> settingsUrlProvider;

  /**
   * Only stores the providers; nothing is resolved until get().
   */
  public MeetingComponent_Module_AdvancedAnnotationsApiFactory(MeetingComponent.Module module,
      Provider<Context> contextProvider, Provider<Scheduler> mainSchedulerProvider,
      Provider<NetworkConnector> networkConnectorProvider,
      Provider<InitialSenderColor> senderColorProvider,
      Provider<SenderIdGetter> senderIdGetterProvider,
      Provider<MessageSender> newAnnotationSenderProvider,
      Provider<StateHandler> stateHandlerProvider,
      Provider<AdvancedAnnotationsSettingsUrl> settingsUrlProvider) {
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
    // Providers are read in the order of the module method's parameters. If one of them throws,
    // the module method is never called.
    return advancedAnnotationsApi(module, contextProvider.get(), mainSchedulerProvider.get(), networkConnectorProvider.get(), senderColorProvider.get(), senderIdGetterProvider.get(), newAnnotationSenderProvider.get(), stateHandlerProvider.get(), settingsUrlProvider.get());
  }

  public static MeetingComponent_Module_AdvancedAnnotationsApiFactory create(
      MeetingComponent.Module module, Provider<Context> contextProvider,
      Provider<Scheduler> mainSchedulerProvider, Provider<NetworkConnector> networkConnectorProvider,
      Provider<InitialSenderColor> senderColorProvider,
      Provider<SenderIdGetter> senderIdGetterProvider,
      Provider<MessageSender> newAnnotationSenderProvider,
      Provider<StateHandler> stateHandlerProvider,
      Provider<AdvancedAnnotationsSettingsUrl> settingsUrlProvider) {
    return new MeetingComponent_Module_AdvancedAnnotationsApiFactory(module, contextProvider, mainSchedulerProvider, networkConnectorProvider, senderColorProvider, senderIdGetterProvider, newAnnotationSenderProvider, stateHandlerProvider, settingsUrlProvider);
  }

  /**
   * Calls the module with values that are already resolved. checkNotNullFromProvides throws
   * NullPointerException if the module returns null, so callers never receive a null API.
   */
  public static AdvancedAnnotationsAPI advancedAnnotationsApi(MeetingComponent.Module instance,
      Context context, Scheduler mainScheduler, NetworkConnector networkConnector,
      InitialSenderColor senderColor, SenderIdGetter senderIdGetter,
      MessageSender newAnnotationSender, StateHandler stateHandler,
      AdvancedAnnotationsSettingsUrl settingsUrl) {
    return Preconditions.checkNotNullFromProvides(instance.advancedAnnotationsApi(context, mainScheduler, networkConnector, senderColor, senderIdGetter, newAnnotationSender, stateHandler, settingsUrl));
  }
}
