package com.lanmezo.universal.di;

import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepositoryImpl;
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionDataSourceV3Impl;
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionsApi;
import com.lanmezo.analyticsagentsession.di.AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory;
import com.lanmezo.capabilities.di.CapabilitiesComponent;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.gpslocation.GpsRepositoryImpl;
import com.lanmezo.gpslocation.datasource.GpsDatasource;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGmsLocationManagerFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideLocationManagerFactory;
import com.lanmezo.gpslocation.di.Holder;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.httpclient.di.HttpClientModule_ProvideRetrofitFactory;
import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.session.Reference;
import com.lanmezo.session.SessionRepositoryImpl;
import com.lanmezo.session.datasource.reference.v3.ReferenceApiV3;
import com.lanmezo.session.datasource.reference.v3.ReferenceDataSourceV3Impl;
import com.lanmezo.session.di.SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory;
import com.lanmezo.universal.CallComponent;
import com.lanmezo.universal.CallComponent_Module_AdvancedAnnotationsApiFactory;
import com.lanmezo.universal.CallComponent_Module_AdvancedAnnotationsContainerFactory;
import com.lanmezo.universal.CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory;
import com.lanmezo.universal.CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory;
import com.lanmezo.universal.CallCoordinatorImpl;
import com.lanmezo.universal.ReferenceComponent;
import com.lanmezo.universal.ReferenceComponent_Module_ProvideLiveTranslationApiFactory;
import com.lanmezo.universal.ar.UniversalAr;
import com.lanmezo.universal.ar.UniversalAr_MembersInjector;
import com.lanmezo.universal.internal.report.di.CaseReportComponent;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.ui.CallActivity_MembersInjector;
import com.lanmezo.universal.internal.ui.CallViewModel;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay_MembersInjector;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView_MembersInjector;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView_MembersInjector;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoConsumerView_MembersInjector;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView_MembersInjector;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper_MembersInjector;
import com.lanmezo.universal.internal.view.ProgressivexImageView;
import com.lanmezo.universal.internal.view.ProgressivexImageView_MembersInjector;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep_MembersInjector;
import com.lanmezo.universal.scenario.steps.CallStep;
import com.lanmezo.universal.scenario.steps.CallStep_MembersInjector;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Generated code, do not edit.
 *
 * @see com.lanmezo.universal.di.SdkComponent
 */
@SuppressWarnings("all")
@DaggerGenerated
public final class DaggerSdkComponent {
  private DaggerSdkComponent() {
  }

  public static Builder builder() {
    return new  Builder();
  }

  public static final class Builder {
    private SdkModule sdkModule;

    private HttpClientModule httpClientModule;

    private LanmeZoComponent lanmeZoComponent;

    private CapabilitiesComponent capabilitiesComponent;

    private CaseReportComponent caseReportComponent;

    private Builder() {
    }

    public Builder sdkModule(SdkModule sdkModule) {
      this.sdkModule = Preconditions.checkNotNull(sdkModule);
      return this;
    }

    public Builder httpClientModule(HttpClientModule httpClientModule) {
      this.httpClientModule = Preconditions.checkNotNull(httpClientModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public Builder capabilitiesComponent(CapabilitiesComponent capabilitiesComponent) {
      this.capabilitiesComponent = Preconditions.checkNotNull(capabilitiesComponent);
      return this;
    }

    public Builder caseReportComponent(CaseReportComponent caseReportComponent) {
      this.caseReportComponent = Preconditions.checkNotNull(caseReportComponent);
      return this;
    }

    public SdkComponent build() {
      Preconditions.checkBuilderRequirement(sdkModule, SdkModule.class);
      Preconditions.checkBuilderRequirement(httpClientModule, HttpClientModule.class);
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      Preconditions.checkBuilderRequirement(capabilitiesComponent, CapabilitiesComponent.class);
      Preconditions.checkBuilderRequirement(caseReportComponent, CaseReportComponent.class);
      return new SdkComponentImpl(sdkModule, httpClientModule, lanmeZoComponent, capabilitiesComponent, caseReportComponent);
    }
  }

  public static final class CallComponentBuilder implements CallComponent.Builder {
    private final SdkComponentImpl sdkComponentImpl;

    private AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter;

    private AdvancedAnnotationsAPI.InitialSenderColor initialSenderColor;

    private AdvancedAnnotationsAPI.MessageSender newAnnotationSender;

    private AdvancedAnnotationsAPI.StateHandler stateHandler;

    private AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrl;

    private Config sessionConfig;

    private CallComponentBuilder(SdkComponentImpl sdkComponentImpl) {
      this.sdkComponentImpl = sdkComponentImpl;
    }

    @Override
    public CallComponentBuilder senderIdGetter(AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter) {
      this.senderIdGetter = Preconditions.checkNotNull(senderIdGetter);
      return this;
    }

    @Override
    public CallComponentBuilder initialSenderColor(
        AdvancedAnnotationsAPI.InitialSenderColor initialSenderColor) {
      this.initialSenderColor = Preconditions.checkNotNull(initialSenderColor);
      return this;
    }

    @Override
    public CallComponentBuilder newAnnotationSender(
        AdvancedAnnotationsAPI.MessageSender newAnnotationSender) {
      this.newAnnotationSender = Preconditions.checkNotNull(newAnnotationSender);
      return this;
    }

    @Override
    public CallComponentBuilder stateHandler(AdvancedAnnotationsAPI.StateHandler stateHandler) {
      this.stateHandler = Preconditions.checkNotNull(stateHandler);
      return this;
    }

    @Override
    public CallComponentBuilder settingsUrl(
        AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrl) {
      this.settingsUrl = Preconditions.checkNotNull(settingsUrl);
      return this;
    }

    @Override
    public CallComponentBuilder sessionConfig(Config sessionConfig) {
      this.sessionConfig = Preconditions.checkNotNull(sessionConfig);
      return this;
    }

    @Override
    public CallComponent build() {
      Preconditions.checkBuilderRequirement(senderIdGetter, AdvancedAnnotationsAPI.SenderIdGetter.class);
      Preconditions.checkBuilderRequirement(initialSenderColor, AdvancedAnnotationsAPI.InitialSenderColor.class);
      Preconditions.checkBuilderRequirement(newAnnotationSender, AdvancedAnnotationsAPI.MessageSender.class);
      Preconditions.checkBuilderRequirement(stateHandler, AdvancedAnnotationsAPI.StateHandler.class);
      Preconditions.checkBuilderRequirement(settingsUrl, AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl.class);
      Preconditions.checkBuilderRequirement(sessionConfig, Config.class);
      return new CallComponentImpl(sdkComponentImpl, new CallComponent.Module(), senderIdGetter, initialSenderColor, newAnnotationSender, stateHandler, settingsUrl, sessionConfig);
    }
  }

  public static final class ReferenceComponentBuilder implements ReferenceComponent.Builder {
    private final SdkComponentImpl sdkComponentImpl;

    private Reference.UseCase.LiveTranslation useCaseSettings;

    private LiveTranslationAPI.Role userRole;

    private LiveTranslationAPI.LocaleLanguage localeLanguage;

    private LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl;

    private ReferenceComponentBuilder(SdkComponentImpl sdkComponentImpl) {
      this.sdkComponentImpl = sdkComponentImpl;
    }

    @Override
    public ReferenceComponentBuilder useCaseSettings(
        Reference.UseCase.LiveTranslation useCaseSettings) {
      this.useCaseSettings = Preconditions.checkNotNull(useCaseSettings);
      return this;
    }

    @Override
    public ReferenceComponentBuilder userRole(LiveTranslationAPI.Role userRole) {
      this.userRole = Preconditions.checkNotNull(userRole);
      return this;
    }

    @Override
    public ReferenceComponentBuilder localeLanguage(LiveTranslationAPI.LocaleLanguage localeLanguage) {
      this.localeLanguage = Preconditions.checkNotNull(localeLanguage);
      return this;
    }

    @Override
    public ReferenceComponentBuilder liveTranslationUrl(
        LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl) {
      this.liveTranslationUrl = Preconditions.checkNotNull(liveTranslationUrl);
      return this;
    }

    @Override
    public ReferenceComponent build() {
      Preconditions.checkBuilderRequirement(useCaseSettings, Reference.UseCase.LiveTranslation.class);
      Preconditions.checkBuilderRequirement(userRole, LiveTranslationAPI.Role.class);
      Preconditions.checkBuilderRequirement(localeLanguage, LiveTranslationAPI.LocaleLanguage.class);
      Preconditions.checkBuilderRequirement(liveTranslationUrl, LiveTranslationAPI.LiveTranslationLanguagesUrl.class);
      return new ReferenceComponentImpl(sdkComponentImpl, new ReferenceComponent.Module(), useCaseSettings, userRole, localeLanguage, liveTranslationUrl);
    }
  }

  public static final class SdkComponentImpl implements SdkComponent {
    private final CapabilitiesComponent capabilitiesComponent;

    private final SdkComponentImpl sdkComponentImpl = this;

    private final HttpClientModule httpClientModule;

    private final LanmeZoComponent lanmeZoComponent;

    private Provider<Context> provideApplicationContext$sdk_installedReleaseProvider;

    private Provider<Scheduler> provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider;

    private Provider<Scheduler> provideRxJava2ExecutionScheduler$sdk_installedReleaseProvider;

    private Provider<NetworkConnector> provideNetworkConnectorProvider;

    private Provider<Context> contextProvider;

    private SdkComponentImpl(SdkModule sdkModuleParam, HttpClientModule httpClientModuleParam,
        LanmeZoComponent lanmeZoComponentParam,
        CapabilitiesComponent capabilitiesComponentParam,
        CaseReportComponent caseReportComponentParam) {
      this.capabilitiesComponent = capabilitiesComponentParam;
      this.httpClientModule = httpClientModuleParam;
      this.lanmeZoComponent = lanmeZoComponentParam;

      initialize(sdkModuleParam, httpClientModuleParam, lanmeZoComponentParam, capabilitiesComponentParam, caseReportComponentParam);

    }

    public static CapabilitiesComponent getCapabilitiesComponent(SdkComponentImpl impl) {
      return impl.capabilitiesComponent;
    }

    public static Provider getContextProvider(SdkComponentImpl impl) {
      return impl.contextProvider;
    }

    public static Provider getNetworkConnectorProvider(SdkComponentImpl impl) {
      return impl.provideNetworkConnectorProvider;
    }

    public static Provider getRxJava2PostExecutionSchedulerProvider(SdkComponentImpl impl) {
      return impl.provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider;
    }

    public static GpsRepositoryImpl getGpsRepositoryImpl(SdkComponentImpl impl) {
      return impl.gpsRepositoryImpl();
    }

    public static SessionRepositoryImpl getSessionRepositoryImpl(SdkComponentImpl impl) {
      return impl.sessionRepositoryImpl();
    }

    private AgentSessionDataSourceV3Impl agentSessionDataSourceV3Impl() {
      return new AgentSessionDataSourceV3Impl(agentSessionsApi());
    }

    private AgentSessionsApi agentSessionsApi() {
      return AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory.provideAgentSessionsApi$analyticsagentsession_release(retrofit());
    }

    private AnalyticsAgentSessionRepositoryImpl analyticsAgentSessionRepositoryImpl(
        ) {
      return new AnalyticsAgentSessionRepositoryImpl(agentSessionDataSourceV3Impl());
    }

    private GpsDatasource gpsDatasource() {
      return GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory.provideGpsLocationDataSource$GpsLocation_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), locationManager(), holder());
    }

    private GpsRepositoryImpl gpsRepositoryImpl() {
      return new GpsRepositoryImpl(gpsDatasource());
    }

    private Holder holder() {
      return GpsLocationModule_Companion_ProvideGmsLocationManagerFactory.provideGmsLocationManager(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
    }

    private LocationManager locationManager() {
      return GpsLocationModule_Companion_ProvideLocationManagerFactory.provideLocationManager(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
    }

    private ReferenceApiV3 referenceApiV3() {
      return SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory.provideReferenceApiV3$session_release(retrofit());
    }

    private ReferenceDataSourceV3Impl referenceDataSourceV3Impl() {
      return new ReferenceDataSourceV3Impl(referenceApiV3(), Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
    }

    private Retrofit retrofit() {
      return HttpClientModule_ProvideRetrofitFactory.provideRetrofit(httpClientModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
    }

    private SessionRepositoryImpl sessionRepositoryImpl() {
      return new SessionRepositoryImpl(referenceDataSourceV3Impl());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SdkModule sdkModuleParam,
        final HttpClientModule httpClientModuleParam,
        final LanmeZoComponent lanmeZoComponentParam,
        final CapabilitiesComponent capabilitiesComponentParam,
        final CaseReportComponent caseReportComponentParam) {
      this.provideApplicationContext$sdk_installedReleaseProvider = DoubleCheck.provider(SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory.create(sdkModuleParam));
      this.provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider = DoubleCheck.provider(SdkModule_ProvideRxJava2PostExecutionScheduler$sdk_installedReleaseFactory.create(sdkModuleParam));
      this.provideRxJava2ExecutionScheduler$sdk_installedReleaseProvider = DoubleCheck.provider(SdkModule_ProvideRxJava2ExecutionScheduler$sdk_installedReleaseFactory.create(sdkModuleParam));
      this.provideNetworkConnectorProvider = DoubleCheck.provider(SdkModule_ProvideNetworkConnectorFactory.create(sdkModuleParam));
      this.contextProvider = new ContextProvider(lanmeZoComponentParam);
    }

    @CanIgnoreReturnValue
    private UniversalAr injectUniversalAr(UniversalAr universalAr) {
      UniversalAr_MembersInjector.injectCapabilitiesRepository(universalAr, Preconditions.checkNotNullFromComponent(capabilitiesComponent.getCapabilitiesRepository()));
      return universalAr;
    }

    @CanIgnoreReturnValue
    private ScreenCastOverlay injectScreenCastOverlay(ScreenCastOverlay instance) {
      ScreenCastOverlay_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MyScreenshareConsumerView injectMyScreenshareConsumerView(
        MyScreenshareConsumerView instance) {
      MyScreenshareConsumerView_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private FetchReferenceStep injectFetchReferenceStep(FetchReferenceStep instance) {
      FetchReferenceStep_MembersInjector.injectSessionRepository(instance, sessionRepositoryImpl());
      return instance;
    }

    @CanIgnoreReturnValue
    private AgentUsecaseStep injectAgentUsecaseStep(AgentUsecaseStep instance) {
      AgentUsecaseStep_MembersInjector.injectAnalyticsAgentSessionRepository(instance, analyticsAgentSessionRepositoryImpl());
      return instance;
    }

    @Override
    public Context getApplicationContext() {
      return provideApplicationContext$sdk_installedReleaseProvider.get();
    }

    @Override
    public Scheduler getMainScheduler() {
      return provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider.get();
    }

    @Override
    public Scheduler getIoScheduler() {
      return provideRxJava2ExecutionScheduler$sdk_installedReleaseProvider.get();
    }

    @Override
    public NetworkConnector getNetworkConnector() {
      return provideNetworkConnectorProvider.get();
    }

    @Override
    public CallComponent.Builder callComponent() {
      return new CallComponentBuilder(sdkComponentImpl);
    }

    @Override
    public ReferenceComponent.Builder referenceComponent() {
      return new ReferenceComponentBuilder(sdkComponentImpl);
    }

    @Override
    public void inject(UniversalAr universalAr) {
      injectUniversalAr(universalAr);
    }

    @Override
    public void inject(ScreenCastOverlay screenCastOverlay) {
      injectScreenCastOverlay(screenCastOverlay);
    }

    @Override
    public void inject(MyScreenshareConsumerView builder) {
      injectMyScreenshareConsumerView(builder);
    }

    @Override
    public void inject(FetchReferenceStep fetchReference) {
      injectFetchReferenceStep(fetchReference);
    }

    @Override
    public void inject(AgentUsecaseStep agentUsecaseStep) {
      injectAgentUsecaseStep(agentUsecaseStep);
    }

    public static final class ContextProvider implements Provider<Context> {
      private final LanmeZoComponent lanmeZoComponent;

      public ContextProvider(LanmeZoComponent lanmeZoComponent) {
        this.lanmeZoComponent = lanmeZoComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
      }
    }
  }

  public static final class CallComponentImpl implements CallComponent {
    private final SdkComponentImpl sdkComponentImpl;

    private final CallComponentImpl callComponentImpl = this;

    private Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

    private Provider<AdvancedAnnotationsAPI.InitialSenderColor> initialSenderColorProvider;

    private Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider;

    private Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

    private Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider;

    private Provider<AdvancedAnnotationsAPI> advancedAnnotationsApiProvider;

    private Provider<Config> sessionConfigProvider;

    private Provider<AdvancedAnnotationsWrapper> provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider;

    private Provider<ViewGroup> advancedAnnotationsContainerProvider;

    private Provider<CallComponent> callComponentProvider;

    private Provider<CallCoordinatorImpl> provideCallCoordinator$sdk_installedReleaseProvider;

    private CallComponentImpl(SdkComponentImpl sdkComponentImpl,
        CallComponent.Module moduleParam, AdvancedAnnotationsAPI.SenderIdGetter senderIdGetterParam,
        AdvancedAnnotationsAPI.InitialSenderColor initialSenderColorParam,
        AdvancedAnnotationsAPI.MessageSender newAnnotationSenderParam,
        AdvancedAnnotationsAPI.StateHandler stateHandlerParam,
        AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrlParam,
        Config sessionConfigParam) {
      this.sdkComponentImpl = sdkComponentImpl;

      initialize(moduleParam, senderIdGetterParam, initialSenderColorParam, newAnnotationSenderParam, stateHandlerParam, settingsUrlParam, sessionConfigParam);

    }

    private CallViewModel.Factory callViewModelFactory() {
      return new CallViewModel.Factory(SdkComponentImpl.getSessionRepositoryImpl(sdkComponentImpl), SdkComponentImpl.getGpsRepositoryImpl(sdkComponentImpl));
    }

    @SuppressWarnings("unchecked")
    private void initialize(final CallComponent.Module moduleParam,
        final AdvancedAnnotationsAPI.SenderIdGetter senderIdGetterParam,
        final AdvancedAnnotationsAPI.InitialSenderColor initialSenderColorParam,
        final AdvancedAnnotationsAPI.MessageSender newAnnotationSenderParam,
        final AdvancedAnnotationsAPI.StateHandler stateHandlerParam,
        final AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrlParam,
        final Config sessionConfigParam) {
      this.senderIdGetterProvider = InstanceFactory.create(senderIdGetterParam);
      this.initialSenderColorProvider = InstanceFactory.create(initialSenderColorParam);
      this.newAnnotationSenderProvider = InstanceFactory.create(newAnnotationSenderParam);
      this.stateHandlerProvider = InstanceFactory.create(stateHandlerParam);
      this.settingsUrlProvider = InstanceFactory.create(settingsUrlParam);
      this.advancedAnnotationsApiProvider = DoubleCheck.provider(CallComponent_Module_AdvancedAnnotationsApiFactory.create(moduleParam, SdkComponentImpl.getContextProvider(sdkComponentImpl), SdkComponentImpl.getRxJava2PostExecutionSchedulerProvider(sdkComponentImpl), SdkComponentImpl.getNetworkConnectorProvider(sdkComponentImpl), initialSenderColorProvider, senderIdGetterProvider, newAnnotationSenderProvider, stateHandlerProvider, settingsUrlProvider));
      this.sessionConfigProvider = InstanceFactory.create(sessionConfigParam);
      this.provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider = DoubleCheck.provider(CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory.create(moduleParam, advancedAnnotationsApiProvider, sessionConfigProvider));
      this.advancedAnnotationsContainerProvider = DoubleCheck.provider(CallComponent_Module_AdvancedAnnotationsContainerFactory.create(moduleParam, advancedAnnotationsApiProvider));
      this.callComponentProvider = InstanceFactory.create(callComponentImpl);
      this.provideCallCoordinator$sdk_installedReleaseProvider = DoubleCheck.provider(CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory.create(moduleParam, callComponentProvider));
    }

    @CanIgnoreReturnValue
    private ProgressivexImageView injectProgressivexImageView(ProgressivexImageView instance) {
      ProgressivexImageView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      ProgressivexImageView_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      ProgressivexImageView_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MyVideoConsumerView injectMyVideoConsumerView(MyVideoConsumerView instance) {
      MyVideoConsumerView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      MyVideoConsumerView_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      MyVideoConsumerView_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MyVideoProducerCameraView injectMyVideoProducerCameraView(
        MyVideoProducerCameraView instance) {
      MyVideoProducerCameraView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      MyVideoProducerCameraView_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      MyVideoProducerCameraView_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MyScreenshareProducerWebView injectMyScreenshareProducerWebView(
        MyScreenshareProducerWebView instance) {
      MyScreenshareProducerWebView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      MyScreenshareProducerWebView_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MyVideoProducerWrapper injectMyVideoProducerWrapper(MyVideoProducerWrapper instance) {
      MyVideoProducerWrapper_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private MyScreenshareConsumerView injectMyScreenshareConsumerView(
        MyScreenshareConsumerView instance) {
      MyScreenshareConsumerView_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private ScreenCastOverlay injectScreenCastOverlay(ScreenCastOverlay instance) {
      ScreenCastOverlay_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private CallActivity injectCallActivity(CallActivity instance) {
      CallActivity_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      CallActivity_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      CallActivity_MembersInjector.injectCoordinator(instance, provideCallCoordinator$sdk_installedReleaseProvider.get());
      CallActivity_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      CallActivity_MembersInjector.injectCallViewModelFactory(instance, callViewModelFactory());
      return instance;
    }

    @CanIgnoreReturnValue
    private CallStep injectCallStep(CallStep instance) {
      CallStep_MembersInjector.injectAdvancedAnnotationsAPI(instance, advancedAnnotationsApiProvider.get());
      CallStep_MembersInjector.injectCapabilitiesRepository(instance, Preconditions.checkNotNullFromComponent(SdkComponentImpl.getCapabilitiesComponent(sdkComponentImpl).getCapabilitiesRepository()));
      CallStep_MembersInjector.injectGpsRepository(instance, SdkComponentImpl.getGpsRepositoryImpl(sdkComponentImpl));
      return instance;
    }

    @Override
    public AdvancedAnnotationsAPI getAdvancedAnnotationsAPI() {
      return advancedAnnotationsApiProvider.get();
    }

    @Override
    public void inject(ProgressivexImageView progressivexImageView) {
      injectProgressivexImageView(progressivexImageView);
    }

    @Override
    public void inject(MyVideoConsumerView builder) {
      injectMyVideoConsumerView(builder);
    }

    @Override
    public void inject(MyVideoProducerCameraView myVideoProducerView) {
      injectMyVideoProducerCameraView(myVideoProducerView);
    }

    @Override
    public void inject(MyScreenshareProducerWebView wView) {
      injectMyScreenshareProducerWebView(wView);
    }

    @Override
    public void inject(MyVideoProducerWrapper wrapper) {
      injectMyVideoProducerWrapper(wrapper);
    }

    @Override
    public void inject(MyScreenshareConsumerView myScreenshareConsumerView) {
      injectMyScreenshareConsumerView(myScreenshareConsumerView);
    }

    @Override
    public void inject(ScreenCastOverlay screenCastOverlay) {
      injectScreenCastOverlay(screenCastOverlay);
    }

    @Override
    public void inject(CallActivity callActivity) {
      injectCallActivity(callActivity);
    }

    @Override
    public void inject(CallStep callStep) {
      injectCallStep(callStep);
    }
  }

  public static final class ReferenceComponentImpl implements ReferenceComponent {
    private final SdkComponentImpl sdkComponentImpl;

    private final ReferenceComponentImpl referenceComponentImpl = this;

    private Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

    private Provider<LiveTranslationAPI.Role> userRoleProvider;

    private Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider;

    private Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

    private Provider<LiveTranslationAPI> provideLiveTranslationApiProvider;

    private ReferenceComponentImpl(SdkComponentImpl sdkComponentImpl,
        ReferenceComponent.Module moduleParam,
        Reference.UseCase.LiveTranslation useCaseSettingsParam, LiveTranslationAPI.Role userRoleParam,
        LiveTranslationAPI.LocaleLanguage localeLanguageParam,
        LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrlParam) {
      this.sdkComponentImpl = sdkComponentImpl;

      initialize(moduleParam, useCaseSettingsParam, userRoleParam, localeLanguageParam, liveTranslationUrlParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ReferenceComponent.Module moduleParam,
        final Reference.UseCase.LiveTranslation useCaseSettingsParam,
        final LiveTranslationAPI.Role userRoleParam,
        final LiveTranslationAPI.LocaleLanguage localeLanguageParam,
        final LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrlParam) {
      this.useCaseSettingsProvider = InstanceFactory.create(useCaseSettingsParam);
      this.userRoleProvider = InstanceFactory.create(userRoleParam);
      this.localeLanguageProvider = InstanceFactory.create(localeLanguageParam);
      this.liveTranslationUrlProvider = InstanceFactory.create(liveTranslationUrlParam);
      this.provideLiveTranslationApiProvider = DoubleCheck.provider(ReferenceComponent_Module_ProvideLiveTranslationApiFactory.create(moduleParam, useCaseSettingsProvider, userRoleProvider, localeLanguageProvider, liveTranslationUrlProvider, SdkComponentImpl.getNetworkConnectorProvider(sdkComponentImpl)));
    }

    @Override
    public LiveTranslationAPI getLiveTranslationAPI() {
      return provideLiveTranslationApiProvider.get();
    }
  }
}
