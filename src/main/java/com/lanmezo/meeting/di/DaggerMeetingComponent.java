/*
 * Builds the meeting-level dependency graph. The Builder collects a parent LanmeZoComponent and
 * five annotation inputs, and build() checks that each was set before creating
 * MeetingComponentImpl. initialize() wires the providers once: builder values go into
 * InstanceFactory, and module-made objects go into DoubleCheck so each is created at most once per
 * component. The container, the touch wrapper and the view-model factory all draw on the same
 * cached AdvancedAnnotationsAPI, and inject() hands these to a MeetingCameraFragment.
 */
package com.lanmezo.meeting.di;

import android.content.Context;
import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InitialSenderColor;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.MessageSender;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.SenderIdGetter;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.StateHandler;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.meeting.ui.CameraViewModel;
import com.lanmezo.meeting.ui.MeetingCameraFragment;
import com.lanmezo.meeting.ui.MeetingCameraFragment_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerMeetingComponent {
  private DaggerMeetingComponent() {
  }

  public static MeetingComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Each setter rejects null at once through checkNotNull. Calling a setter twice keeps only the
   * later value.
   */
  public static final class Builder implements MeetingComponent.Builder {
    private LanmeZoComponent lanmeZoComponent;

    private SenderIdGetter senderIdGetter;

    private InitialSenderColor initialSenderColor;

    private MessageSender newAnnotationSender;

    private StateHandler stateHandler;

    private AdvancedAnnotationsSettingsUrl settingsUrl;

    private Builder() {
    }

    @Override
    public Builder lanmeZoComponent(LanmeZoComponent component) {
      this.lanmeZoComponent = Preconditions.checkNotNull(component);
      return this;
    }

    @Override
    public Builder senderIdGetter(SenderIdGetter senderIdGetter) {
      this.senderIdGetter = Preconditions.checkNotNull(senderIdGetter);
      return this;
    }

    @Override
    public Builder initialSenderColor(InitialSenderColor initialSenderColor) {
      this.initialSenderColor = Preconditions.checkNotNull(initialSenderColor);
      return this;
    }

    @Override
    public Builder newAnnotationSender(MessageSender newAnnotationSender) {
      this.newAnnotationSender = Preconditions.checkNotNull(newAnnotationSender);
      return this;
    }

    @Override
    public Builder stateHandler(StateHandler stateHandler) {
      this.stateHandler = Preconditions.checkNotNull(stateHandler);
      return this;
    }

    @Override
    public Builder settingsUrl(AdvancedAnnotationsSettingsUrl settingsUrl) {
      this.settingsUrl = Preconditions.checkNotNull(settingsUrl);
      return this;
    }

    @Override
    public MeetingComponent build() {
      // checkBuilderRequirement throws IllegalStateException for any input whose setter was never
      // called, so a component is never built with a missing input.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      Preconditions.checkBuilderRequirement(senderIdGetter, SenderIdGetter.class);
      Preconditions.checkBuilderRequirement(initialSenderColor, InitialSenderColor.class);
      Preconditions.checkBuilderRequirement(newAnnotationSender, MessageSender.class);
      Preconditions.checkBuilderRequirement(stateHandler, StateHandler.class);
      Preconditions.checkBuilderRequirement(settingsUrl, AdvancedAnnotationsSettingsUrl.class);
      // Each build() makes a new Module, so objects from module methods are not shared between
      // components built separately.
      return new MeetingComponentImpl(new MeetingComponent.Module(), lanmeZoComponent, senderIdGetter, initialSenderColor, newAnnotationSender, stateHandler, settingsUrl);
    }
  }

  /**
   * Holds the providers for one component. Every field is set once in initialize and then only
   * read.
   */
  public static final class MeetingComponentImpl implements MeetingComponent {
    private final MeetingComponentImpl meetingComponentImpl = this;

    private Provider<Context> contextProvider;

    private Provider<Scheduler> provideRxJava2PostExecutionScheduler$meeting_releaseProvider;

    private Provider<NetworkConnector> provideNetworkConnectorProvider;

    private Provider<InitialSenderColor> initialSenderColorProvider;

    private Provider<SenderIdGetter> senderIdGetterProvider;

    private Provider<MessageSender> newAnnotationSenderProvider;

    private Provider<StateHandler> stateHandlerProvider;

    private Provider<AdvancedAnnotationsSettingsUrl> settingsUrlProvider;

    private Provider<AdvancedAnnotationsAPI> advancedAnnotationsApiProvider;

    private Provider<ViewGroup> advancedAnnotationsContainerProvider;

    private Provider<AdvancedAnnotationsWrapper> provideAdvancedAnnotationTouchWrapper$meeting_releaseProvider;

    private MeetingComponentImpl(MeetingComponent.Module module,
        LanmeZoComponent lanmeZoComponentParam, SenderIdGetter senderIdGetterParam,
        InitialSenderColor initialSenderColorParam, MessageSender newAnnotationSenderParam,
        StateHandler stateHandlerParam, AdvancedAnnotationsSettingsUrl settingsUrlParam) {

      initialize(module, lanmeZoComponentParam, senderIdGetterParam, initialSenderColorParam, newAnnotationSenderParam, stateHandlerParam, settingsUrlParam);

    }

    /**
     * Assignment order matters because create() stores the Provider reference it is given at that
     * moment. For example, moving the API line below the container line would hand the container
     * factory a null provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final MeetingComponent.Module module,
        final LanmeZoComponent lanmeZoComponentParam, final SenderIdGetter senderIdGetterParam,
        final InitialSenderColor initialSenderColorParam,
        final MessageSender newAnnotationSenderParam, final StateHandler stateHandlerParam,
        final AdvancedAnnotationsSettingsUrl settingsUrlParam) {
      // The Context is not cached here: ContextProvider asks the parent component again on every
      // get.
      this.contextProvider = new ContextProvider(lanmeZoComponentParam);
      // DoubleCheck runs the module method at most once and then returns the same scheduler or
      // connector on every later get.
      this.provideRxJava2PostExecutionScheduler$meeting_releaseProvider = DoubleCheck.provider(MeetingComponent_Module_ProvideRxJava2PostExecutionScheduler$meeting_releaseFactory.create(module));
      this.provideNetworkConnectorProvider = DoubleCheck.provider(MeetingComponent_Module_ProvideNetworkConnectorFactory.create(module));
      // Values from the builder are already built, so InstanceFactory returns the same object on
      // every get.
      this.initialSenderColorProvider = InstanceFactory.create(initialSenderColorParam);
      this.senderIdGetterProvider = InstanceFactory.create(senderIdGetterParam);
      this.newAnnotationSenderProvider = InstanceFactory.create(newAnnotationSenderParam);
      this.stateHandlerProvider = InstanceFactory.create(stateHandlerParam);
      this.settingsUrlProvider = InstanceFactory.create(settingsUrlParam);
      // The API is memoized, so the module method and the gets on its eight input providers run
      // once, on the first request.
      this.advancedAnnotationsApiProvider = DoubleCheck.provider(MeetingComponent_Module_AdvancedAnnotationsApiFactory.create(module, contextProvider, provideRxJava2PostExecutionScheduler$meeting_releaseProvider, provideNetworkConnectorProvider, initialSenderColorProvider, senderIdGetterProvider, newAnnotationSenderProvider, stateHandlerProvider, settingsUrlProvider));
      // The container and the touch wrapper both receive the same memoized AdvancedAnnotationsAPI
      // instance.
      this.advancedAnnotationsContainerProvider = DoubleCheck.provider(MeetingComponent_Module_AdvancedAnnotationsContainerFactory.create(module, advancedAnnotationsApiProvider));
      this.provideAdvancedAnnotationTouchWrapper$meeting_releaseProvider = DoubleCheck.provider(MeetingComponent_Module_ProvideAdvancedAnnotationTouchWrapper$meeting_releaseFactory.create(module, advancedAnnotationsApiProvider));
    }

    @Override
    public AdvancedAnnotationsAPI getAdvancedAnnotationsAPI() {
      // Returns the cached API, building it first if nothing has asked for it yet.
      return advancedAnnotationsApiProvider.get();
    }

    @Override
    public void inject(MeetingCameraFragment fragment) {
      injectMeetingCameraFragment(fragment);
    }

    /**
     * The container get may trigger the API build, and the wrapper and factory that follow then
     * reuse that same API.
     */
    private MeetingCameraFragment injectMeetingCameraFragment(MeetingCameraFragment instance) {
      MeetingCameraFragment_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      MeetingCameraFragment_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$meeting_releaseProvider.get());
      MeetingCameraFragment_MembersInjector.injectFactory(instance, companionFactory());
      return instance;
    }

    /**
     * Not cached: each injection gets a new Factory, but every Factory wraps the single cached
     * API.
     */
    private CameraViewModel.Companion.Factory companionFactory() {
      return new CameraViewModel.Companion.Factory(advancedAnnotationsApiProvider.get());
    }

    public static final class ContextProvider implements Provider<Context> {
      private final LanmeZoComponent lanmeZoComponent;

      public ContextProvider(LanmeZoComponent lanmeZoComponent) {
        this.lanmeZoComponent = lanmeZoComponent;
      }

      @Override
      public Context get() {
        // A null from the parent's context() becomes a NullPointerException here instead of
        // flowing into the annotations API module.
        return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
      }
    }
  }
}
