/*
 * Assembles the annotations feature from eight caller-supplied objects and returns a single
 * AdvancedAnnotationsAPI built on top of them. The Builder collects and null-checks the inputs,
 * and build() passes them to AdvancedAnnotationsComponentImpl. That component's initialize() wires
 * a chain of providers: network and URL feed a repository, the repository feeds a settings
 * interactor, and those plus the view container, drawing mode selector, event interpreter, parser
 * and drawer feed the final API provider. Every derived provider is wrapped in DoubleCheck, so
 * nothing is created until getApi() is first called, and each object is then reused within that
 * component.
 */
package com.lanmezo.advancedannotations;

import android.content.Context;
import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InitialSenderColor;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.MessageSender;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.SenderIdGetter;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.StateHandler;
import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

/**
 * Holds no state of its own; it only exposes builder(), and every component comes from
 * Builder.build().
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAdvancedAnnotationsComponent {
    // The private constructor blocks instantiation, so the static builder() method is the only
    // entry point.
    private DaggerAdvancedAnnotationsComponent() {
    }

    // Each call returns a new, empty Builder, so separate calls never share inputs or the
    // instances built from them.
    public static AdvancedAnnotationsComponent.Builder builder() {
        return new Builder();
    }

    // Every setter rejects null at once through Preconditions.checkNotNull, which throws
    // NullPointerException, so a bad argument fails at the setter rather than later. Setters
    // return this so calls can be chained, and calling one twice keeps the last value.
    public static final class Builder implements AdvancedAnnotationsComponent.Builder {
        /**
         * Each of these eight fields stays null until its setter runs, and build() uses that null
         * to spot a missing input.
         */
        private Context context;

        private Scheduler mainScheduler;

        private AdvancedAnnotationsSettingsUrl url;

        private NetworkConnector networkConnector;

        private MessageSender messageSender;

        private StateHandler stateHandler;

        private SenderIdGetter senderIdGetter;

        private InitialSenderColor initialSenderColor;

        private Builder() {
        }

        @Override
        public Builder context(Context context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public Builder mainScheduler(Scheduler mainScheduler) {
            this.mainScheduler = Preconditions.checkNotNull(mainScheduler);
            return this;
        }

        @Override
        public Builder url(AdvancedAnnotationsSettingsUrl url) {
            this.url = Preconditions.checkNotNull(url);
            return this;
        }

        @Override
        public Builder networkConnector(NetworkConnector networkConnector) {
            this.networkConnector = Preconditions.checkNotNull(networkConnector);
            return this;
        }

        @Override
        public Builder messageSender(MessageSender messageSender) {
            this.messageSender = Preconditions.checkNotNull(messageSender);
            return this;
        }

        @Override
        public Builder stateHandler(StateHandler stateHandler) {
            this.stateHandler = Preconditions.checkNotNull(stateHandler);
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
        public AdvancedAnnotationsComponent build() {
            // Every input is mandatory: an unset field makes checkBuilderRequirement throw
            // IllegalStateException naming the missing type. The checks run in field order, so
            // only the first missing input is reported.
            Preconditions.checkBuilderRequirement(context, Context.class);
            Preconditions.checkBuilderRequirement(mainScheduler, Scheduler.class);
            Preconditions.checkBuilderRequirement(url, AdvancedAnnotationsSettingsUrl.class);
            Preconditions.checkBuilderRequirement(networkConnector, NetworkConnector.class);
            Preconditions.checkBuilderRequirement(messageSender, MessageSender.class);
            Preconditions.checkBuilderRequirement(stateHandler, StateHandler.class);
            Preconditions.checkBuilderRequirement(senderIdGetter, SenderIdGetter.class);
            Preconditions.checkBuilderRequirement(initialSenderColor, InitialSenderColor.class);
            // A new AdvancedAnnotationsModule is created on every build(), so two components built
            // from two builders hold separate modules and separate cached instances.
            return new AdvancedAnnotationsComponentImpl(new AdvancedAnnotationsModule(), context, mainScheduler, url, networkConnector, messageSender, stateHandler, senderIdGetter, initialSenderColor);
        }
    }

    // Owns one cached object graph. The same instance of each provided type is reused for every
    // consumer inside this component, but never across components.
    public static final class AdvancedAnnotationsComponentImpl implements AdvancedAnnotationsComponent {
        private final AdvancedAnnotationsComponentImpl advancedAnnotationsComponentImpl = this;

        /**
         * These eight providers wrap the builder inputs unchanged, so each get() returns the same
         * object the caller passed in.
         */
        private Provider<Context> contextProvider;

        private Provider<NetworkConnector> networkConnectorProvider;

        private Provider<InitialSenderColor> initialSenderColorProvider;

        private Provider<Scheduler> mainSchedulerProvider;

        private Provider<MessageSender> messageSenderProvider;

        private Provider<StateHandler> stateHandlerProvider;

        private Provider<AdvancedAnnotationsSettingsUrl> urlProvider;

        private Provider<SenderIdGetter> senderIdGetterProvider;

        /**
         * Each provider from here down is a DoubleCheck wrapper. Its first get() creates the
         * object through the module factory, and later calls return that cached object.
         */
        private Provider<ViewGroup> provideContainer$advancedannotations_releaseProvider;

        private Provider<API> provideAPI$advancedannotations_releaseProvider;

        private Provider<SettingsInteractor> provideSettingsInteractor$advancedannotations_releaseProvider;

        private Provider<DrawingModeSelector> provideDrawingModeSelector$advancedannotations_releaseProvider;

        private Provider<EventInterpreter.Out> provideEventInterpreterOut$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsParser.Out> provideParserOut$advancedannotations_releaseProvider;

        private Provider<AnnotationDrawer> provideDrawer$advancedannotations_releaseProvider;

        private Provider<EventInterpreter> provideEventInterpreter$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsAPI> provideAdvancedAnnotationAPI$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsRepository> provideRepository$advancedannotations_releaseProvider;

        private Provider<EventInterpreterImpl> provideEventInterpreterImpl$advancedannotations_releaseProvider;

        private Provider<AdvancedAnnotationsParserImpl> provideParserImpl$advancedannotations_releaseProvider;

        private AdvancedAnnotationsComponentImpl(
                AdvancedAnnotationsModule advancedAnnotationsModule, Context contextParam,
                Scheduler mainSchedulerParam,
                AdvancedAnnotationsSettingsUrl urlParam,
                NetworkConnector networkConnectorParam,
                MessageSender messageSenderParam,
                StateHandler stateHandlerParam, SenderIdGetter senderIdGetterParam,
                InitialSenderColor initialSenderColorParam) {

            // All wiring happens during construction, but no object is created here because every
            // derived provider is lazy.
            initialize(advancedAnnotationsModule, contextParam, mainSchedulerParam, urlParam, networkConnectorParam, messageSenderParam, stateHandlerParam, senderIdGetterParam, initialSenderColorParam);
        }

        @SuppressWarnings("unchecked")
        private void initialize(final AdvancedAnnotationsModule advancedAnnotationsModule,
                final Context contextParam, final Scheduler mainSchedulerParam,
                final AdvancedAnnotationsSettingsUrl urlParam,
                final NetworkConnector networkConnectorParam,
                final MessageSender messageSenderParam, final StateHandler stateHandlerParam,
                final SenderIdGetter senderIdGetterParam,
                final InitialSenderColor initialSenderColorParam) {

            // The order of these assignments matters. Each factory's create() captures the
            // provider fields as they stand at that moment, so building a provider before its
            // dependencies are assigned would hand it null.
            this.contextProvider = InstanceFactory.create(contextParam);
            // The container is made from the context alone. The event interpreter implementation,
            // the drawer and the final API all share this one instance.
            this.provideContainer$advancedannotations_releaseProvider =
                    DoubleCheck.provider(AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory.create(advancedAnnotationsModule, contextProvider));

            this.networkConnectorProvider = InstanceFactory.create(networkConnectorParam);
            // The network connector is the only input to API, and API in turn is only consumed by
            // the repository on the next line.
            this.provideAPI$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory.create(advancedAnnotationsModule, networkConnectorProvider));

            this.urlProvider = InstanceFactory.create(urlParam);
            // The repository needs API, the settings URL and the context, so the URL provider must
            // be assigned first.
            this.provideRepository$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideAPI$advancedannotations_releaseProvider, urlProvider, contextProvider));

            // The settings interactor depends only on the repository. Because it is cached, the
            // event interpreter implementation, the drawer and the API all read the same settings
            // state.
            this.provideSettingsInteractor$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideRepository$advancedannotations_releaseProvider));

            this.initialSenderColorProvider = InstanceFactory.create(initialSenderColorParam);
            // The drawing mode selector is seeded from InitialSenderColor and shared by the event
            // interpreter implementation, the drawer and the API.
            this.provideDrawingModeSelector$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory.create(advancedAnnotationsModule, initialSenderColorProvider));

            this.mainSchedulerProvider = InstanceFactory.create(mainSchedulerParam);
            // EventInterpreterImpl combines the container, the mode selector, the settings and the
            // main scheduler. Both EventInterpreter.Out and EventInterpreter below are derived
            // from this one cached implementation provider.
            this.provideEventInterpreterImpl$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideContainer$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, mainSchedulerProvider));

            this.provideEventInterpreterOut$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideEventInterpreterImpl$advancedannotations_releaseProvider));

            this.senderIdGetterProvider = InstanceFactory.create(senderIdGetterParam);
            // The parser implementation takes the interpreter's Out side plus the sender id
            // getter. The API consumes the implementation directly, while the drawer consumes only
            // its Out side.
            this.provideParserImpl$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideEventInterpreterOut$advancedannotations_releaseProvider, senderIdGetterProvider));

            this.provideParserOut$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideParserImpl$advancedannotations_releaseProvider));

            // The drawer depends on the most providers: container, settings, parser output,
            // interpreter output, mode selector and scheduler. It has to come after all of them.
            this.provideDrawer$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideContainer$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, provideParserOut$advancedannotations_releaseProvider, provideEventInterpreterOut$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, mainSchedulerProvider));

            // This provider exposes the same cached EventInterpreterImpl through the
            // EventInterpreter type that the API needs.
            this.provideEventInterpreter$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideEventInterpreterImpl$advancedannotations_releaseProvider));

            this.messageSenderProvider = InstanceFactory.create(messageSenderParam);
            this.stateHandlerProvider = InstanceFactory.create(stateHandlerParam);
            // This is the root of the graph. Its first get() walks down through the drawer, the
            // parser and the interpreter, creating each cached object once.
            this.provideAdvancedAnnotationAPI$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory.create(advancedAnnotationsModule, provideContainer$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, provideDrawer$advancedannotations_releaseProvider, provideEventInterpreter$advancedannotations_releaseProvider, provideParserImpl$advancedannotations_releaseProvider, messageSenderProvider, stateHandlerProvider));
        }

        /**
         * Repeated calls return the same AdvancedAnnotationsAPI instance, because its provider
         * caches the first result.
         */
        @Override
        public AdvancedAnnotationsAPI getApi() {
            return provideAdvancedAnnotationAPI$advancedannotations_releaseProvider.get();
        }
    }
}
