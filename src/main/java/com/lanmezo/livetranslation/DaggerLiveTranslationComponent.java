/*
 * Builds the object graph for the live translation feature. A builder takes five required inputs.
 * The root component then lazily creates and caches the settings, the network API, the repository,
 * the shared translation interactor and the public LiveTranslationAPI. The root also hands out
 * builders for three child scopes: history, live sentences and settings panel. Each child creates
 * its own coordinator, interactor and view holder, but reads the root's interactor providers, so
 * every child built from one root talks to the same root interactor. Nothing is created while a
 * component is constructed; each object is made on the first get() that reaches it and is reused
 * for that component instance afterwards.
 */
package com.lanmezo.livetranslation;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.data.API;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.LiveTranslationRepository;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;
import com.lanmezo.livetranslation.domain.StartStopTranslation;
import com.lanmezo.livetranslation.domain.TextSizeSelector;
import com.lanmezo.livetranslation.history.HistoryComponent;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideInteractorFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideInteractorImplFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.history.HistoryCoordinator;
import com.lanmezo.livetranslation.history.HistoryCoordinatorImpl;
import com.lanmezo.livetranslation.history.HistoryInteractor;
import com.lanmezo.livetranslation.history.HistoryViewHolder;
import com.lanmezo.livetranslation.live.LiveSentencesComponent;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideCoordinatorImplFactory;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideInteractorFactory;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideInteractorImplFactory;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideViewHolderFactory;
import com.lanmezo.livetranslation.live.LiveSentencesCoordinatorImpl;
import com.lanmezo.livetranslation.live.LiveSentencesInteractor;
import com.lanmezo.livetranslation.live.LiveSentencesViewHolder;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideInteractorFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideInteractorImplFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideStartStopTranslationFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelCoordinatorImpl;
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor;
import com.lanmezo.livetranslation.settings.SettingsPanelViewHolder;
import com.lanmezo.session.Reference;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * This class holds only static entry points and nested types, and it is never instantiated, so
 * builder() is the only way into the graph.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerLiveTranslationComponent {
  private DaggerLiveTranslationComponent() {
  }

  // Returns a new builder on every call, so two builds produce two independent root graphs, each
  // with its own cached settings, repository and interactor.
  public static LiveTranslationComponent.Builder builder() {
    return new Builder();
  }

  // The setters may be called in any order, and calling one twice keeps the last value. All five
  // values must be set before build().
  public static final class Builder implements LiveTranslationComponent.Builder {
    /**
     * Each of these five fields stays null until its setter runs. build() checks all of them.
     */
    private Reference.UseCase.LiveTranslation useCaseSettings;

    private LiveTranslationAPI.Role userRole;

    private LiveTranslationAPI.LocaleLanguage localLanguage;

    private LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl;

    private NetworkConnector networkConnector;

    private Builder() {
    }

    @Override
    public Builder useCaseSettings(Reference.UseCase.LiveTranslation useCaseSettings) {
      // Preconditions.checkNotNull throws NullPointerException at once, so a null argument fails
      // at the setter call rather than later at build().
      this.useCaseSettings = Preconditions.checkNotNull(useCaseSettings);
      return this;
    }

    @Override
    public Builder userRole(LiveTranslationAPI.Role userRole) {
      this.userRole = Preconditions.checkNotNull(userRole);
      return this;
    }

    @Override
    public Builder localLanguage(LiveTranslationAPI.LocaleLanguage localLanguage) {
      this.localLanguage = Preconditions.checkNotNull(localLanguage);
      return this;
    }

    @Override
    public Builder liveTranslationUrl(LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl) {
      this.liveTranslationUrl = Preconditions.checkNotNull(liveTranslationUrl);
      return this;
    }

    @Override
    public Builder networkConnector(NetworkConnector networkConnector) {
      this.networkConnector = Preconditions.checkNotNull(networkConnector);
      return this;
    }

    @Override
    public LiveTranslationComponent build() {
      // Each check throws IllegalStateException naming the missing type if that setter was never
      // called. For example, if userRole(...) was skipped, this first check passes and the next
      // one fails before any component exists.
      Preconditions.checkBuilderRequirement(useCaseSettings, Reference.UseCase.LiveTranslation.class);
      Preconditions.checkBuilderRequirement(userRole, LiveTranslationAPI.Role.class);
      Preconditions.checkBuilderRequirement(localLanguage, LiveTranslationAPI.LocaleLanguage.class);
      Preconditions.checkBuilderRequirement(liveTranslationUrl, LiveTranslationAPI.LiveTranslationLanguagesUrl.class);
      Preconditions.checkBuilderRequirement(networkConnector, NetworkConnector.class);
      // Each build gets a new Module and a new root component. Nothing cached by one root is seen
      // by another.
      return new LiveTranslationComponentImpl(new LiveTranslationComponent.Module(), useCaseSettings, userRole, localLanguage, liveTranslationUrl, networkConnector);
    }
  }

  // This is the root scope. Every DoubleCheck provider below caches one instance per
  // LiveTranslationComponentImpl. The child implementations read its private provider fields
  // directly, which Java allows because all of these classes are nested in the same outer class.
  public static final class LiveTranslationComponentImpl implements LiveTranslationComponent {
    /**
     * Field initializers run before the constructor body, so this self-reference is already set
     * when initialize wraps it and when the child builders receive it.
     */
    private final LiveTranslationComponentImpl liveTranslationComponentImpl = this;

    /**
     * All provider fields are assigned exactly once in initialize and are null before that call.
     * They are not final because initialize, not the constructor, assigns them.
     */
    private Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

    private Provider<LiveTranslationAPI.Role> userRoleProvider;

    private Provider<LiveTranslationAPI.LocaleLanguage> localLanguageProvider;

    /**
     * Built from the use case settings, the role and the local language. It feeds both the
     * interactor impl and the public API, so both get the one cached settings object of this root.
     */
    private Provider<LiveTranslationSettings> provideSettingsProvider;

    private Provider<NetworkConnector> networkConnectorProvider;

    /**
     * The network API depends only on the NetworkConnector supplied to the builder.
     */
    private Provider<API> provideNetworkApiProvider;

    private Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

    private Provider<LiveTranslationRepository> provideRepositoryProvider;

    /**
     * This is the root interactor in its concrete type. SettingsPanelComponentImpl reads this
     * field for its StartStopTranslation and TextSizeSelector.
     */
    private Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> provideInteractorImplProvider;

    private Provider<LiveTranslationComponent> liveTranslationComponentProvider;

    private Provider<LiveTranslationAPI> provideAPIProvider;

    /**
     * This is the root interactor in its interface type, built from provideInteractorImplProvider.
     * The history, live sentences and settings panel interactors all take it as an input.
     */
    private Provider<NucleusInteractor<LiveTranslationInteractor.State>> provideInteractorProvider;

    private LiveTranslationComponentImpl(LiveTranslationComponent.Module moduleParam, Reference.UseCase.LiveTranslation useCaseSettingsParam, LiveTranslationAPI.Role userRoleParam, LiveTranslationAPI.LocaleLanguage localLanguageParam, LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrlParam, NetworkConnector networkConnectorParam) {
      initialize(moduleParam, useCaseSettingsParam, userRoleParam, localLanguageParam, liveTranslationUrlParam, networkConnectorParam);

    }

    /**
     * Order matters here. Each factory receives the provider objects passed to it, so every
     * provider used as an argument must already be assigned. Moving a line above one of its inputs
     * would hand a null provider to that factory. No module method runs inside initialize; objects
     * are created only when a later get() reaches them.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final LiveTranslationComponent.Module moduleParam, final Reference.UseCase.LiveTranslation useCaseSettingsParam, final LiveTranslationAPI.Role userRoleParam, final LiveTranslationAPI.LocaleLanguage localLanguageParam, final LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrlParam, final NetworkConnector networkConnectorParam) {
      // InstanceFactory wraps each builder value as a provider that always returns that same
      // object.
      this.useCaseSettingsProvider = InstanceFactory.create(useCaseSettingsParam);
      this.userRoleProvider = InstanceFactory.create(userRoleParam);
      this.localLanguageProvider = InstanceFactory.create(localLanguageParam);
      // DoubleCheck makes the first get() call the module and return the cached result on every
      // later call for this root.
      this.provideSettingsProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideSettingsFactory.create(moduleParam, useCaseSettingsProvider, userRoleProvider, localLanguageProvider));
      this.networkConnectorProvider = InstanceFactory.create(networkConnectorParam);
      this.provideNetworkApiProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideNetworkApiFactory.create(moduleParam, networkConnectorProvider));
      this.liveTranslationUrlProvider = InstanceFactory.create(liveTranslationUrlParam);
      // The repository needs the network API, so provideNetworkApiProvider and
      // liveTranslationUrlProvider are set just before it.
      this.provideRepositoryProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideRepositoryFactory.create(moduleParam, provideNetworkApiProvider, liveTranslationUrlProvider));
      this.provideInteractorImplProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideInteractorImplFactory.create(moduleParam, provideSettingsProvider, provideRepositoryProvider));
      // Exposes the component itself as a dependency, so the module method that builds
      // LiveTranslationAPI receives this same root instance.
      this.liveTranslationComponentProvider = InstanceFactory.create((LiveTranslationComponent) this.liveTranslationComponentImpl);
      // The API depends on the interactor impl, the settings and the component. The first
      // getLiveTranslationAPI() therefore causes settings, network API, repository and interactor
      // impl to be created before the API itself, each only once.
      this.provideAPIProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideAPIFactory.create(moduleParam, provideInteractorImplProvider, provideSettingsProvider, liveTranslationComponentProvider));
      // The interactor interface is built from the impl provider and not from module inputs of its
      // own.
      this.provideInteractorProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideInteractorFactory.create(moduleParam, provideInteractorImplProvider));
    }

    @Override
    public LiveTranslationAPI getLiveTranslationAPI() {
      // Repeated calls on one root return the same LiveTranslationAPI object.
      return provideAPIProvider.get();
    }

    @Override
    public HistoryComponent.Builder history() {
      // Returns a new builder on each call. Every history child built this way gets its own
      // coordinator, interactor and view holder, but the root interactor stays the one cached
      // here.
      return new HistoryComponentBuilder(liveTranslationComponentImpl);
    }

    @Override
    public LiveSentencesComponent.Builder liveSentences() {
      // Like history(), each live sentences child built from here shares this root's interactor
      // while keeping its own scoped objects.
      return new LiveSentencesComponentBuilder(liveTranslationComponentImpl);
    }

    @Override
    public SettingsPanelComponent.Builder settingsPanel() {
      // Building a settings panel twice from one root gives two SettingsPanelInteractor impls, but
      // both receive the single root interactor impl cached here.
      return new SettingsPanelComponentBuilder(liveTranslationComponentImpl);
    }
  }

  // The root reference comes from the root component and cannot be changed. rootView and
  // closeFeature are both required.
  public static final class HistoryComponentBuilder implements HistoryComponent.Builder {
    private final LiveTranslationComponentImpl liveTranslationComponentImpl;

    private ViewGroup rootView;

    private LiveTranslationAPI.CloseHistory closeFeature;

    private HistoryComponentBuilder(LiveTranslationComponentImpl liveTranslationComponentImpl) {
      this.liveTranslationComponentImpl = liveTranslationComponentImpl;
    }

    @Override
    public HistoryComponentBuilder rootView(ViewGroup rootView) {
      this.rootView = Preconditions.checkNotNull(rootView);
      return this;
    }

    @Override
    public HistoryComponentBuilder closeFeature(LiveTranslationAPI.CloseHistory closeFeature) {
      this.closeFeature = Preconditions.checkNotNull(closeFeature);
      return this;
    }

    @Override
    public HistoryComponent build() {
      // Throws IllegalStateException for the first unset value, checking rootView before
      // closeFeature.
      Preconditions.checkBuilderRequirement(rootView, ViewGroup.class);
      Preconditions.checkBuilderRequirement(closeFeature, LiveTranslationAPI.CloseHistory.class);
      // A new HistoryComponent.Module is created for each child build.
      return new HistoryComponentImpl(liveTranslationComponentImpl, new HistoryComponent.Module(), rootView, closeFeature);
    }
  }

  // Requires a LiveTranslationSettings.Enabled value rather than a general settings object, so a
  // live sentences child can only be built once such a value is at hand.
  public static final class LiveSentencesComponentBuilder implements LiveSentencesComponent.Builder {
    private final LiveTranslationComponentImpl liveTranslationComponentImpl;

    private ViewGroup rootView;

    private LiveTranslationSettings.Enabled settings;

    private LiveSentencesComponentBuilder(
        LiveTranslationComponentImpl liveTranslationComponentImpl) {
      this.liveTranslationComponentImpl = liveTranslationComponentImpl;
    }

    @Override
    public LiveSentencesComponentBuilder rootView(ViewGroup rootView) {
      this.rootView = Preconditions.checkNotNull(rootView);
      return this;
    }

    @Override
    public LiveSentencesComponentBuilder settings(LiveTranslationSettings.Enabled settings) {
      this.settings = Preconditions.checkNotNull(settings);
      return this;
    }

    @Override
    public LiveSentencesComponent build() {
      // Throws IllegalStateException if rootView or settings was never set.
      Preconditions.checkBuilderRequirement(rootView, ViewGroup.class);
      Preconditions.checkBuilderRequirement(settings, LiveTranslationSettings.Enabled.class);
      return new LiveSentencesComponentImpl(liveTranslationComponentImpl, new LiveSentencesComponent.Module(), rootView, settings);
    }
  }

  // Needs three inputs: the root view, the close callback and the callback that opens history.
  public static final class SettingsPanelComponentBuilder implements SettingsPanelComponent.Builder {
    private final LiveTranslationComponentImpl liveTranslationComponentImpl;

    private ViewGroup rootView;

    private LiveTranslationAPI.CloseSettings closeFeature;

    private LiveTranslationAPI.OpenHistory openHistory;

    private SettingsPanelComponentBuilder(
        LiveTranslationComponentImpl liveTranslationComponentImpl) {
      this.liveTranslationComponentImpl = liveTranslationComponentImpl;
    }

    @Override
    public SettingsPanelComponentBuilder rootView(ViewGroup rootView) {
      this.rootView = Preconditions.checkNotNull(rootView);
      return this;
    }

    @Override
    public SettingsPanelComponentBuilder closeFeature(LiveTranslationAPI.CloseSettings closeFeature) {
      this.closeFeature = Preconditions.checkNotNull(closeFeature);
      return this;
    }

    @Override
    public SettingsPanelComponentBuilder openHistory(LiveTranslationAPI.OpenHistory openHistory) {
      this.openHistory = Preconditions.checkNotNull(openHistory);
      return this;
    }

    @Override
    public SettingsPanelComponent build() {
      // The checks run in the order rootView, closeFeature, openHistory, and the first unset value
      // is the one reported.
      Preconditions.checkBuilderRequirement(rootView, ViewGroup.class);
      Preconditions.checkBuilderRequirement(closeFeature, LiveTranslationAPI.CloseSettings.class);
      Preconditions.checkBuilderRequirement(openHistory, LiveTranslationAPI.OpenHistory.class);
      // The root reference passed on here is what lets the panel reach the root interactor
      // providers.
      return new SettingsPanelComponentImpl(liveTranslationComponentImpl, new SettingsPanelComponent.Module(), rootView, closeFeature, openHistory);
    }
  }

  // This is the child scope for history. Its DoubleCheck providers cache per HistoryComponentImpl,
  // so a second build() yields a new coordinator, interactor and view holder, while the root's
  // provideInteractorProvider still returns its single instance.
  public static final class HistoryComponentImpl implements HistoryComponent {
    private final LiveTranslationComponentImpl liveTranslationComponentImpl;

    /**
     * Set before initialize runs, as in the root. It is wrapped as historyComponentProvider so the
     * coordinator impl receives this very child.
     */
    private final HistoryComponentImpl historyComponentImpl = this;

    private Provider<ViewGroup> rootViewProvider;

    private Provider<HistoryComponent> historyComponentProvider;

    private Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider;

    private Provider<HistoryCoordinatorImpl> provideCoordinatorImpl$livetranslation_releaseProvider;

    private Provider<HistoryCoordinator> provideCoordinator$livetranslation_releaseProvider;

    private Provider<NucleusInteractorImpl<HistoryInteractor.State>> provideInteractorImplProvider;

    private Provider<NucleusInteractor<HistoryInteractor.State>> provideInteractorProvider;

    private Provider<HistoryViewHolder> provideViewHolder$livetranslation_releaseProvider;

    private HistoryComponentImpl(LiveTranslationComponentImpl liveTranslationComponentImpl, HistoryComponent.Module moduleParam, ViewGroup rootViewParam, LiveTranslationAPI.CloseHistory closeFeatureParam) {
      this.liveTranslationComponentImpl = liveTranslationComponentImpl;
      initialize(moduleParam, rootViewParam, closeFeatureParam);

    }

    /**
     * The chain runs coordinator impl, then coordinator interface, then interactor impl, then
     * interactor interface, then view holder. Each step needs a provider assigned on a line above
     * it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final HistoryComponent.Module moduleParam, final ViewGroup rootViewParam, final LiveTranslationAPI.CloseHistory closeFeatureParam) {
      this.rootViewProvider = InstanceFactory.create(rootViewParam);
      this.historyComponentProvider = InstanceFactory.create((HistoryComponent) this.historyComponentImpl);
      this.closeFeatureProvider = InstanceFactory.create(closeFeatureParam);
      // The coordinator impl depends on this component and on the closeFeature callback given to
      // the builder.
      this.provideCoordinatorImpl$livetranslation_releaseProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory.create(moduleParam, historyComponentProvider, closeFeatureProvider));
      // The coordinator interface is derived from the cached HistoryCoordinatorImpl that
      // getCoordinator returns, not from a separate module input.
      this.provideCoordinator$livetranslation_releaseProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory.create(moduleParam, provideCoordinatorImpl$livetranslation_releaseProvider));
      // Connects the history interactor to its coordinator and to the root's interactor interface,
      // which is the only root dependency of this child.
      this.provideInteractorImplProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideInteractorImplFactory.create(moduleParam, provideCoordinator$livetranslation_releaseProvider, liveTranslationComponentImpl.provideInteractorProvider));
      this.provideInteractorProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideInteractorFactory.create(moduleParam, provideInteractorImplProvider));
      // The view holder receives the root view and the child interactor interface, not the
      // concrete impl.
      this.provideViewHolder$livetranslation_releaseProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory.create(moduleParam, rootViewProvider, provideInteractorProvider));
    }

    @Override
    public HistoryViewHolder getViewHolder() {
      // The first call creates whatever the view holder needs along the chain. Later calls return
      // the same view holder.
      return provideViewHolder$livetranslation_releaseProvider.get();
    }

    @Override
    public HistoryCoordinatorImpl getCoordinator() {
      return provideCoordinatorImpl$livetranslation_releaseProvider.get();
    }

    @Override
    public NucleusInteractorImpl<HistoryInteractor.State> getInteractor() {
      // Returns the concrete type. The view holder's interface was built from this same cached
      // impl provider.
      return provideInteractorImplProvider.get();
    }
  }

  // Unlike history and settings panel, the coordinator here is not an input to the interactor. The
  // interactor is built from the root interactor and the Enabled settings.
  public static final class LiveSentencesComponentImpl implements LiveSentencesComponent {
    private final LiveTranslationComponentImpl liveTranslationComponentImpl;

    private final LiveSentencesComponentImpl liveSentencesComponentImpl = this;

    private Provider<ViewGroup> rootViewProvider;

    private Provider<LiveTranslationSettings.Enabled> settingsProvider;

    private Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> provideInteractorImplProvider;

    private Provider<NucleusInteractor<LiveSentencesInteractor.State>> provideInteractorProvider;

    private Provider<LiveSentencesViewHolder> provideViewHolderProvider;

    private Provider<LiveSentencesComponent> liveSentencesComponentProvider;

    private Provider<LiveSentencesCoordinatorImpl> provideCoordinatorImplProvider;

    private LiveSentencesComponentImpl(LiveTranslationComponentImpl liveTranslationComponentImpl, LiveSentencesComponent.Module moduleParam, ViewGroup rootViewParam, LiveTranslationSettings.Enabled settingsParam) {
      this.liveTranslationComponentImpl = liveTranslationComponentImpl;
      initialize(moduleParam, rootViewParam, settingsParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final LiveSentencesComponent.Module moduleParam,
        final ViewGroup rootViewParam, final LiveTranslationSettings.Enabled settingsParam) {
      this.rootViewProvider = InstanceFactory.create(rootViewParam);
      this.settingsProvider = InstanceFactory.create(settingsParam);
      // The live sentences interactor takes the root's interactor interface together with the
      // Enabled settings passed to the builder.
      this.provideInteractorImplProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideInteractorImplFactory.create(moduleParam, liveTranslationComponentImpl.provideInteractorProvider, settingsProvider));
      this.provideInteractorProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideInteractorFactory.create(moduleParam, provideInteractorImplProvider));
      // The view holder reads the child interactor interface and the root view, matching the
      // history and settings panel wiring.
      this.provideViewHolderProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideViewHolderFactory.create(moduleParam, rootViewProvider, provideInteractorProvider));
      // Registered just before the coordinator line that uses it. Only that ordering matters for
      // this provider.
      this.liveSentencesComponentProvider = InstanceFactory.create((LiveSentencesComponent) this.liveSentencesComponentImpl);
      // The coordinator's only graph input is this component.
      this.provideCoordinatorImplProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideCoordinatorImplFactory.create(moduleParam, liveSentencesComponentProvider));
    }

    @Override
    public LiveSentencesViewHolder getViewHolder() {
      return provideViewHolderProvider.get();
    }

    @Override
    public LiveSentencesCoordinatorImpl getCoordinator() {
      // Cached per LiveSentencesComponentImpl, so repeated calls on one child return one
      // coordinator.
      return provideCoordinatorImplProvider.get();
    }

    @Override
    public NucleusInteractorImpl<LiveSentencesInteractor.State> getInteractor() {
      // Returns the concrete interactor that also backs provideInteractorProvider and thus the
      // view holder.
      return provideInteractorImplProvider.get();
    }
  }

  // This is the child scope for the settings panel. It is the only child that reads the root's
  // concrete interactor provider as well as its interface provider.
  public static final class SettingsPanelComponentImpl implements SettingsPanelComponent {
    private final LiveTranslationComponentImpl liveTranslationComponentImpl;

    /**
     * Set before initialize runs, as in the root. It is wrapped as settingsPanelComponentProvider
     * for the coordinator impl.
     */
    private final SettingsPanelComponentImpl settingsPanelComponentImpl = this;

    private Provider<ViewGroup> rootViewProvider;

    private Provider<SettingsPanelComponent> settingsPanelComponentProvider;

    private Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider;

    private Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider;

    private Provider<SettingsPanelCoordinatorImpl> provideCoordinatorImpl$livetranslation_releaseProvider;

    private Provider<StartStopTranslation> provideStartStopTranslationProvider;

    private Provider<TextSizeSelector> provideTextSizeSelectorProvider;

    private Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> provideInteractorImplProvider;

    private Provider<NucleusInteractor<SettingsPanelInteractor.State>> provideInteractorProvider;

    private Provider<SettingsPanelViewHolder> provideViewHolder$livetranslation_releaseProvider;

    private SettingsPanelComponentImpl(LiveTranslationComponentImpl liveTranslationComponentImpl, SettingsPanelComponent.Module moduleParam, ViewGroup rootViewParam, LiveTranslationAPI.CloseSettings closeFeatureParam, LiveTranslationAPI.OpenHistory openHistoryParam) {
      this.liveTranslationComponentImpl = liveTranslationComponentImpl;
      initialize(moduleParam, rootViewParam, closeFeatureParam, openHistoryParam);

    }

    /**
     * The coordinator, the two feature objects and the interactor impl must be assigned in this
     * order, because the interactor impl takes all three as inputs.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SettingsPanelComponent.Module moduleParam,
        final ViewGroup rootViewParam, final LiveTranslationAPI.CloseSettings closeFeatureParam,
        final LiveTranslationAPI.OpenHistory openHistoryParam) {
      this.rootViewProvider = InstanceFactory.create(rootViewParam);
      this.settingsPanelComponentProvider = InstanceFactory.create((SettingsPanelComponent) this.settingsPanelComponentImpl);
      this.closeFeatureProvider = InstanceFactory.create(closeFeatureParam);
      this.openHistoryProvider = InstanceFactory.create(openHistoryParam);
      // The coordinator impl depends on this component and both navigation callbacks, closeFeature
      // and openHistory.
      this.provideCoordinatorImpl$livetranslation_releaseProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory.create(moduleParam, settingsPanelComponentProvider, closeFeatureProvider, openHistoryProvider));
      // StartStopTranslation and TextSizeSelector take the root's concrete interactor provider,
      // the same one behind the object returned by getLiveTranslationAPI. Each settings panel
      // child caches its own pair.
      this.provideStartStopTranslationProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideStartStopTranslationFactory.create(moduleParam, liveTranslationComponentImpl.provideInteractorImplProvider));
      this.provideTextSizeSelectorProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory.create(moduleParam, liveTranslationComponentImpl.provideInteractorImplProvider));
      // Combines four providers: the root interactor interface, the coordinator impl and the two
      // feature objects. All of them are assigned on the lines above.
      this.provideInteractorImplProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideInteractorImplFactory.create(moduleParam, liveTranslationComponentImpl.provideInteractorProvider, provideCoordinatorImpl$livetranslation_releaseProvider, provideStartStopTranslationProvider, provideTextSizeSelectorProvider));
      this.provideInteractorProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideInteractorFactory.create(moduleParam, provideInteractorImplProvider));
      // The view holder receives the root view and the child interactor interface.
      this.provideViewHolder$livetranslation_releaseProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory.create(moduleParam, rootViewProvider, provideInteractorProvider));
    }

    @Override
    public SettingsPanelViewHolder getViewHolder() {
      // The first call builds the panel's chain as needed, and later calls on this child return
      // the same view holder.
      return provideViewHolder$livetranslation_releaseProvider.get();
    }

    @Override
    public SettingsPanelCoordinatorImpl getCoordinator() {
      // Returns the same cached coordinator impl that the interactor impl was given.
      return provideCoordinatorImpl$livetranslation_releaseProvider.get();
    }

    @Override
    public NucleusInteractorImpl<SettingsPanelInteractor.State> getInteractor() {
      // Returns the concrete interactor that also backs provideInteractorProvider, and so the view
      // holder's interactor.
      return provideInteractorImplProvider.get();
    }
  }
}
