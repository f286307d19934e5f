package com.lanmezo.universal.agent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmezo.extras.ar.CallAccessor;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.pushnotification.PushNotificationMappersKt;
import com.lanmezo.universal.agent.recording.RecordingV3MappersKt;
import com.lanmezo.universal.agent.recording.RecordingV3Response;
import com.lanmezo.universal.agent.registration.AccessTokensRequest;
import com.lanmezo.universal.agent.registration.AccessTokensResponse;
import com.lanmezo.universal.agent.registration.NewRegistrationRequest;
import com.lanmezo.universal.agent.registration.NewRegistrationResponse;
import com.lanmezo.universal.agent.registration.OldRegistration;
import com.lanmezo.universal.agent.registration.RegistrationRequest;
import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.fcm.FcmTokenUpdateEvent;
import com.lanmezo.universal.fcm.messages.AgentUnregistered;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Test;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.Lazy;
import com.lanmezo.universal.util.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.util.OldLogger;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every write to agent state goes through the set overrides of the Lazy fields below, so there is
 * no second copy to keep in step. Network results arrive on Retrofit callback threads and update
 * those fields from there.
 */
public class UniversalAgent {

    /**
     * Shared by traceOnFailure and traceOnResponse, which log the HTTP method and URL of each
     * traced request, and by the validation messages in the push handlers.
     */
    private static final OldLogger logger = OldLogger.get("UNIVERSAL_AGENT");

    /**
     * The application context is taken in the constructor, so holding it for the lifetime of this
     * object does not hold on to an Activity. It is used to show and cancel notifications.
     */
    private final Context context;

    /**
     * Read once at construction; onCodeCreated, onCodeDestroyed, onCodeResent and onGuestReady
     * return early unless this and the notifications flag are both true. A later change to the
     * feature setting is not seen by an existing instance.
     */
    private final boolean isFeatureAgentEnabled;

    /**
     * Second gate for the four push handlers; onAgentUnregistered, onFcmTokenUpdateEvent and
     * onFcmTest do not check either flag.
     */
    private final boolean isFeatureAgentNotificationsEnabled;

    /**
     * Persistent store behind every Lazy field; each Lazy subclass below pairs one load method
     * with one save method on it.
     */
    @NonNull
    private final Repository repository;

    // ---------------------------------------------------------------------------------------------

    @NonNull
    private final Lazy<Agent> lazyAgent = new Lazy<Agent>() {

        // Loads the stored agent. When one is found, the HTTP client base URL is pointed at its
        // environment here, in init, and not in set, so a newly registered agent does not move the
        // base URL through this field.
        @Nullable
        @Override
        public Agent init() {
            // Null when nothing is stored; get() then returns null and isAvailable() is false.
            final Agent agent = repository.loadAgent();
            if (agent != null) {
                // Route REST calls to the stored agent's environment
                HttpClientModule.Companion.initBaseUrl(agent.environment().baseUrl());
            }
            return agent;
        }

        // Any value, including the null that wipe passes, is first handed to the Lazy superclass
        // and then persisted, so a cleared agent is cleared in storage too.
        @Override
        public void set(@Nullable Agent agent) {
            super.set(agent);
            repository.saveAgent(agent);
        }
    };

    @NonNull
    private final Lazy<Code> lazyCode = new Lazy<Code>() {

        // Supplies the stored pincode-backed Code, or null when none was saved or it was cleared
        // by deleteCode, onCodeDestroyed or wipe.
        @Nullable
        @Override
        public Code init() {
            return repository.loadCode();
        }

        // Setting null is how a code is removed; callers that change a Code object in place
        // (resent, deleted, caseReportId) call set with the same instance again only to persist
        // the change.
        @Override
        public void set(@Nullable Code code) {
            super.set(code);
            repository.saveCode(code);
        }
    };

    @NonNull
    private final Lazy<List<Usecase>> lazyUsecases = new Lazy<List<Usecase>>() {

        // Supplies the stored usecase list; usecases() and usecase(id) both read through this
        // field.
        @Nullable
        @Override
        public List<Usecase> init() {
            return repository.loadUsecases();
        }

        // fetchUsecase edits the list returned by get() in place and then calls set with that same
        // list, which is what makes the edit reach the repository.
        @Override
        public void set(@Nullable List<Usecase> usecases) {
            super.set(usecases);
            repository.saveUsecases(usecases);
        }
    };

    @NonNull
    private final Lazy<Consent> lazyConsent = new Lazy<Consent>() {

        // Supplies the stored consent; it is replaced on refresh, registration and fetchConsent
        // and cleared by wipe.
        @Nullable
        @Override
        public Consent init() {
            return repository.loadConsent();
        }

        // Persists whatever the last identity response carried, including null, so a response
        // without consent clears the stored one.
        @Override
        public void set(@Nullable Consent consent) {
            super.set(consent);
            repository.saveConsent(consent);
        }
    };

    @NonNull
    private final Lazy<List<ProviderCustomization>> lazyProviderCustimizations = new Lazy<List<ProviderCustomization>>() {

        // Supplies the stored provider customizations; the field name is used as it stands
        // throughout the class.
        @Nullable
        @Override
        public List<ProviderCustomization> init() {
            return repository.loadProviderCustomizations();
        }

        // Written only by applyUpdates from the identity response and by wipe.
        @Override
        public void set(@Nullable List<ProviderCustomization> providerCustomizations) {
            super.set(providerCustomizations);
            repository.saveProviderCustomizations(providerCustomizations);
        }
    };

    @NonNull
    private final Lazy<List<IntegrationScope>> lazyIntegrationScopes = new Lazy<List<IntegrationScope>>() {

        @Nullable
        @Override
        public List<IntegrationScope> init() {
            // Note the singular name of the repository load method, which still returns the whole
            // list.
            return repository.loadIntegrationScope();
        }

        // Written only by applyUpdates and wipe; integrationScopes() exposes it read-only.
        @Override
        public void set(@Nullable List<IntegrationScope> integrationScope) {
            super.set(integrationScope);
            repository.saveIntegrationScope(integrationScope);
        }
    };

    /**
     * Guards register against overlapping attempts. It is set with compareAndSet before the first
     * request and cleared only by the wrapping RegisterCallback in register, on either outcome.
     */
    private final AtomicBoolean isRegistering = new AtomicBoolean();

    /**
     * Written only by applyUpdates from the identity response and cleared by wipe.
     */
    private Lazy<List<ArOverlayModel>> lazyArOverlayModels = new Lazy<List<ArOverlayModel>>() {
        // Lazy initialize the cache with previously stored values
        @Nullable
        @Override
        public List<ArOverlayModel> init() {
            return repository.loadArOverlayModels();
        }

        // When a new value is set, save the value into the repository
        @Override
        public void set(@Nullable List<ArOverlayModel> arOverlayModels) {
            super.set(arOverlayModels);
            repository.saveArOverlayModels(arOverlayModels);
        }
    };

    /**
     * Returns a read-only view, not a copy: callers cannot modify the cached list, but a null
     * cache passes through as null.
     */
    public List<ArOverlayModel> arOverlayModels() {
        // Reading through the Lazy field means the first call may load the list from the
        // repository.
        final List<ArOverlayModel> models = lazyArOverlayModels.get();
        return models == null ? null : Collections.unmodifiableList(models);
    }

    // ---------------------------------------------------------------------------------------------

    public UniversalAgent(@NonNull Context context) {
        // Using the application context here is what lets the notification helpers keep using it
        // after the caller's component is gone.
        this.context = context.getApplicationContext();

        // Both feature flags are sampled once here from the passed context.
        this.isFeatureAgentEnabled = Feature.AGENT.isEnabled(context);
        this.isFeatureAgentNotificationsEnabled = Feature.AGENT_NOTIFICATIONS.isEnabled(context);

        // Moshi is obtained lazily from Apis and handed to the repository for serialising the
        // stored values; the constructor then registers this instance on the event bus so the
        // @Event handlers below receive messages.
        this.repository = new Repository(context, Apis.lazyMoshi());

        // FCM
        Rtcc.instance().bus().register(this);
    }

    // ---- Public

    @Nullable
    public Agent get() {
        // Null means no agent is registered; almost every network method checks this first and
        // reports an Error without sending any request.
        return lazyAgent.get();
    }

    @Nullable
    public Code code() {
        // Current code, possibly one flagged as resent or deleted while it is still cached.
        return lazyCode.get();
    }

    @Nullable
    public List<Usecase> usecases() {
        // Read-only view of the cached list, or null when none is stored; an empty list is
        // returned as an empty view.
        final List<Usecase> usecases = lazyUsecases.get();
        return usecases == null ? null : Collections.unmodifiableList(usecases);
    }

    @Nullable
    public List<IntegrationScope> integrationScopes() {
        // Same read-only wrapping as usecases(); null stays null.
        final List<IntegrationScope> integrationScopes = lazyIntegrationScopes.get();
        return integrationScopes == null ? null : Collections.unmodifiableList(integrationScopes);
    }

    @Nullable
    public List<ProviderCustomization> providerCustomizations() {
        // Same read-only wrapping; reads the field whose name is used as it stands.
        final List<ProviderCustomization> customizations = lazyProviderCustimizations.get();
        return customizations == null ? null : Collections.unmodifiableList(customizations);
    }

    /**
     * Linear search over the cached usecases by id.
     */
    @Nullable
    public Usecase usecase(@Nullable String id) {
        // A null or empty id returns null without reading the cache.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        final List<Usecase> usecases = lazyUsecases.get();
        if (usecases != null && !usecases.isEmpty()) {
            // Returns the first usecase whose id equals the argument; with duplicate ids, later
            // matches are not reached.
            for (Usecase usecase : usecases) {
                if (TextUtils.equals(id, usecase.id())) {
                    return usecase;
                }
            }
        }
        return null;
    }

    @Nullable
    public Consent consent() {
        return lazyConsent.get();
    }

    /**
     * True exactly when a stored agent exists, loading it from the repository on first use.
     */
    public boolean isAvailable() {
        return get() != null;
    }

    /**
     * Builds the Config used to start a usecase: the hash comes from the usecase in every case,
     * while environment and hap are added only when an agent is stored. With no agent the Config
     * carries the hash alone.
     */
    public Config config(@NonNull Usecase usecase) {
        final Agent agent = get();
        final Config config = new Config()
                .hash(usecase.hash());
        if (agent != null) {
            config.environment(agent.environment())
                    .hap(agent.hap());
        }
        return config;
    }

    // ---- Agent

    /**
     * Refreshes the agent's identity, usecases, consent and code.
     */
    public void refresh(@NonNull RefreshCallback cb) {
        // A null callback fails here, before any agent lookup or request.
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        // The agent is captured once so the response handler can compare it with the agent that is
        // current when the response arrives.
        final Agent agent = get();
        if (agent == null) {
            // With no agent, the error carries no call or response holder.
            cb.onRefreshError(new RefreshCallback.Error());
            return;
        }

        final Callback<JsonApi.Wrapper<Identity>> callback = new Callback<JsonApi.Wrapper<Identity>>() {

            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRefreshError(new RefreshCallback.Error(ApiCallback.Holder.hold(call, t)));
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Response<JsonApi.Wrapper<Identity>> response) {
                traceOnResponse(call, response);
                final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                // detectAgentInvalidated runs first and short-circuits: even a 2xx response is
                // reported as an error when the agent was replaced in the meantime, and a 401
                // wipes all local state before the error is reported.
                if (!detectAgentInvalidated(agent, call, response) && response.isSuccessful()) {
                    // A null extractor means the body could not be turned into an identity;
                    // nothing is stored in that case.
                    final IdentityExtractor extractor = IdentityExtractor.extract(response.body());
                    if (extractor == null) {
                        cb.onRefreshError(new RefreshCallback.Error(holder));
                        return;
                    }
                    // applyUpdates runs before the success callback so that usecases(), consent()
                    // and code() passed to it already hold the refreshed values.
                    applyUpdates(extractor, agent);
                    cb.onRefreshSuccess(new RefreshCallback.Success(holder,
                            agent, usecases(), consent(), code()));

                    // After a successful refresh the push token is sent only if the locally known
                    // FCM token is non-empty and differs from the one stored on the agent.
                    if (shouldSyncFcmToken()) {
                        syncFcmToken();
                    }

                } else {
                    cb.onRefreshError(new RefreshCallback.Error(holder));
                }
            }
        };

        // authToken() reads the current agent again when the request is built; here it is the same
        // agent that was just checked.
        api(agent)
                .refresh(authToken())
                .enqueue(callback);
    }

    /**
     * Sends an identity update that accepts the given consent and, on success, copies only the
     * requireConsent attribute from the response onto the stored agent; other identity data in the
     * response is not applied.
     */
    public void acceptConsent(@NonNull final Consent consent, @NonNull final AcceptConsentCallback cb) {
        Preconditions.checkNotNull(consent, "[consent] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        // The agent is captured here and also looked up again inside updateIdentity, which reports
        // its own error if it is gone by then.
        final Agent agent = get();
        if (agent == null) {
            cb.onAcceptConsentError(new AcceptConsentCallback.Error());
            return;
        }

        updateIdentity(Identity.acceptConsent(consent), new UpdateIdentityCallback() {

            @Override
            public void onUpdateIdentitySuccess(@NonNull Success success) {
                final ApiCallback.Holder holder = ApiCallback.Holder.hold(success);

                // A body that cannot be extracted is reported as an error even though the server
                // accepted the update.
                final IdentityExtractor extractor = IdentityExtractor.extract(success.body());
                if (extractor == null) {
                    cb.onAcceptConsentError(new AcceptConsentCallback.Error(holder));
                    return;
                }

                agent.requireConsent(extractor.identity.attributes.requireConsent);

                // The agent is persisted before it is posted, so bus subscribers that read get()
                // see the updated requireConsent value.
                lazyAgent.set(agent);
                Rtcc.instance().bus().post(agent);

                // The success carries the consent passed in, not a value parsed from the response.
                cb.onAcceptConsentSuccess(new AcceptConsentCallback.Success(holder, consent));
            }

            @Override
            public void onUpdateIdentityError(@NonNull Error error) {
                cb.onAcceptConsentError(new AcceptConsentCallback.Error(ApiCallback.Holder.hold(error)));
            }
        });
    }

    /**
     * Needs no registered agent: the request goes to the default environment with no authorization
     * header, and detectAgentInvalidated is not involved.
     */
    public void requestTemporaryToken(@NonNull TemporaryToken temporaryToken, @NonNull final RequestTemporaryTokenCallback cb) {
        Preconditions.checkNotNull(temporaryToken, "[temporaryToken] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        defaultApi()
                .createTemporaryToken(JsonApi.wrap(temporaryToken))
                .enqueue(new Callback<JsonApi.Wrapper<TemporaryToken>>() {

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onRequestTemporaryTokenError(
                                new RequestTemporaryTokenCallback.Error(ApiCallback.Holder.hold(call, t), temporaryToken));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call, @NonNull Response<JsonApi.Wrapper<TemporaryToken>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (!response.isSuccessful()) {
                            cb.onRequestTemporaryTokenError(
                                    new RequestTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }

                        // Unwrapping can yield null for an empty or malformed body; that is
                        // reported as an error carrying the original token.
                        final TemporaryToken createdTemporaryToken = JsonApi.Wrapper.unwrap(response.body());
                        if (createdTemporaryToken == null) {
                            cb.onRequestTemporaryTokenError(
                                    new RequestTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }

                        // The created token from the response, not the one passed in, is handed to
                        // the callback and then posted on the bus.
                        cb.onRequestTemporaryTokenSuccess(
                                new RequestTemporaryTokenCallback.Success(holder, createdTemporaryToken));
                        Rtcc.instance().bus().post(createdTemporaryToken);
                    }
                });
    }

    /**
     * Asks the server to resend an existing temporary token; a given token object can be resent
     * only once.
     */
    public void resendTemporaryToken(@NonNull final TemporaryToken temporaryToken, @NonNull final ResendTemporaryTokenCallback cb) {
        Preconditions.checkNotNull(temporaryToken, "[temporaryToken] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        // A token already flagged as resent fails at once, without a request and without a holder
        // in the error.
        if (temporaryToken.isResent) {
            cb.onResendTemporaryTokenError(
                    new ResendTemporaryTokenCallback.Error(temporaryToken));
            return;
        }

        defaultApi()
                .resendTemporaryToken(temporaryToken.id(), JsonApi.wrap(TemporaryToken.resend(temporaryToken)))
                .enqueue(new Callback<JsonApi.Wrapper<TemporaryToken>>() {

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onResendTemporaryTokenError(
                                new ResendTemporaryTokenCallback.Error(ApiCallback.Holder.hold(call, t), temporaryToken));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call, @NonNull Response<JsonApi.Wrapper<TemporaryToken>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (!response.isSuccessful()) {
                            cb.onResendTemporaryTokenError(
                                    new ResendTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }

                        final TemporaryToken resentTemporaryToken = JsonApi.Wrapper.unwrap(response.body());
                        if (resentTemporaryToken == null) {
                            cb.onResendTemporaryTokenError(
                                    new ResendTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }

                        // The response must describe the same token: if its id differs from the id
                        // of the token passed in, the resend counts as failed and the flag stays
                        // unset.
                        if (!temporaryToken.id().equals(resentTemporaryToken.id)) {
                            cb.onResendTemporaryTokenError(
                                    new ResendTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }

                        // The flag is set on the caller's object, which is then returned and
                        // posted, so a second resendTemporaryToken call with it fails immediately.
                        temporaryToken.isResent = true;

                        cb.onResendTemporaryTokenSuccess(
                                new ResendTemporaryTokenCallback.Success(holder, temporaryToken));
                        Rtcc.instance().bus().post(temporaryToken);
                    }
                });
    }

    /**
     * Deletes the server-side token and clears all local state. Both the failure and the response
     * path go through next, so the local wipe and a success callback happen whatever the server
     * answered.
     */
    public void unregister(@NonNull UnregisterCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onUnregisterError(new UnregisterCallback.Error());
            return;
        }

        // The captured agent is the one wiped in next and named in the posted UnregistrationEvent.
        final Callback<Void> callback = new Callback<Void>() {

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                next(call, null, t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                traceOnResponse(call, response);
                next(call, response, null);
            }

            // Shared end of both paths; the holder keeps whichever of response or throwable is
            // present and null for the other.
            private void next(Call<Void> call, Response<Void> response, Throwable t) {
                invalidate(agent);
                cb.onUnregisterSuccess(new UnregisterCallback.Success(ApiCallback.Holder
                        .hold(call, response, t)));
            }
        };


        // Chooses the delete request by token type: without a refresh token the authorization
        // token endpoint is used with the agent token; with one, the session endpoint is called
        // with the refresh token.
        if (Universal.agent().get().refreshToken() == null) {
            api(agent).deleteAuthorizationToken(agent.token())
                    .enqueue(callback);
        } else {
            api(agent).deleteNewToken(agent.refreshToken())
                    .enqueue(callback);
        }


    }

    /**
     * Clears all local agent data without any server request, posting an UnregistrationEvent when
     * an agent was stored.
     */
    public void invalidate() {
        final Agent agent = get();
        wipe(agent, true);
    }

    /**
     * Asks the server to send a test push notification to this agent; the result reaches the
     * device as a Test message handled by onFcmTest.
     */
    public void requestNotificationTest(@NonNull RequestNotificationTestCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error());
            return;
        }

        api(agent)
                .createNotificationTest(authToken())
                .enqueue(new Callback<Void>() {

                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }

                    @Override
                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        // The invalidation check comes before the status check, so a 401 wipes
                        // state and is reported as an error.
                        if (detectAgentInvalidated(agent, call, response)) {
                            cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error(holder));
                            return;
                        }
                        if (response.isSuccessful()) {
                            cb.onRequestNotificationTestSuccess(new RequestNotificationTestCallback.Success(holder));
                        } else {
                            cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error(holder));
                        }
                    }
                });
    }

    /**
     * Reloads consent only, from the identity endpoint, leaving the other cached data as it is.
     */
    public void fetchConsent(@NonNull FetchConsentCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onFetchConsentError(new FetchConsentCallback.Error());
            return;
        }

        api(agent)
                .getConsent(authToken())
                .enqueue(new Callback<JsonApi.Wrapper<Identity>>() {

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onFetchConsentError(new FetchConsentCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Response<JsonApi.Wrapper<Identity>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        // A replaced agent, a 401 or any other non-2xx status ends in an error
                        // before the body is read.
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onFetchConsentError(new FetchConsentCallback.Error(holder));
                            return;
                        }

                        final IdentityExtractor extractor = IdentityExtractor.extract(response.body());
                        if (extractor == null) {
                            cb.onFetchConsentError(new FetchConsentCallback.Error(holder));
                            return;
                        }

                        final Consent consent = extractor.consent;
                        // The cached consent is replaced even when the response has none, which
                        // clears it; only a non-null consent is posted.
                        lazyConsent.set(consent);
                        if (consent != null) {
                            Rtcc.instance().bus().post(consent);
                        }
                        cb.onFetchConsentSuccess(new FetchConsentCallback.Success(holder, consent));
                    }
                });
    }

    /**
     * Only this method holds the monitor, and only while building and queuing the request; the
     * response callback runs later, outside the lock.
     */
    public synchronized void createCode(@NonNull CreateCode create, @NonNull final CreateCodeCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        Preconditions.checkNotNull(create, "[create] must not be null");

        final Agent agent = get();
        // Unlike the other methods, a missing agent is also logged here.
        if (agent == null) {
            logger.e("createCode() expected a valid agent instance");
            cb.onCreateCodeError(new CreateCodeCallback.Error(create));
            return;
        }

        final Usecase.CallDistribution callDistribution;
        callDistribution = create.usecase().callDistribution();
        // Only usecases whose call distribution is CODE can have a code created; any other value
        // is logged and reported as an error with no request.
        if (callDistribution != Usecase.CallDistribution.CODE) {
            logger.e("createCode() expected usecase callDistribution [%s], but found [%s]", Usecase.CallDistribution.CODE, callDistribution);
            cb.onCreateCodeError(new CreateCodeCallback.Error(create));
            return;
        }

        final Pincode pincode;
        // The media decides which recipient data goes into the pincode: SMS needs recipient and
        // country code, EMAIL only the recipient, URL neither. A null media makes the enum switch
        // throw NullPointerException; an unhandled constant throws IllegalStateException.
        switch (create.media) {
            case SMS:
                pincode = Pincode.sms(create.usecase, create.reference, create.recipient, create.countryCode);
                break;
            case EMAIL:
                pincode = Pincode.email(create.usecase, create.reference, create.recipient);
                break;
            case URL:
                pincode = Pincode.url(create.usecase, create.reference);
                break;
            default:
                throw new IllegalStateException();
        }

        api(agent)
                .createPincode(authToken(), JsonApi.wrap(pincode))
                .enqueue(new Callback<JsonApi.Wrapper<Pincode>>() {

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onCreateCodeError(new CreateCodeCallback.Error(ApiCallback.Holder.hold(call, t), create));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Response<JsonApi.Wrapper<Pincode>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onCreateCodeError(new CreateCodeCallback.Error(holder, create));
                            return;
                        }

                        // The pincode returned by the server, not the one sent, becomes the stored
                        // code.
                        final Pincode pincode = JsonApi.Wrapper.unwrap(response.body());
                        if (pincode == null) {
                            cb.onCreateCodeError(new CreateCodeCallback.Error(holder, create));
                            return;
                        }

                        // The requested usecase is attached as the pincode's relationship whatever
                        // the response carried, so the Code built next refers to that usecase.
                        pincode.relationships = new Pincode.Relationships(create.usecase);

                        final Code code = new Code(pincode);
                        // The new code replaces any cached code outright, with no correspondence
                        // check, and is posted before the callback.
                        lazyCode.set(code);
                        Rtcc.instance().bus().post(code);

                        cb.onCreateCodeSuccess(new CreateCodeCallback.Success(holder, code));

                        // As after refresh, the push token is synced only when the local FCM token
                        // differs from the one stored on the agent.
                        if (shouldSyncFcmToken()) {
                            syncFcmToken();
                        }
                    }
                });
    }

    /**
     * Starts a recording for the session on the V3 recording endpoint. Besides an agent it needs a
     * current user from the Rtcc instance and a non-empty case report id on the session; without
     * them it fails at once.
     */
    public void createRecording(@NonNull final Session session, @NonNull final CreateRecordingCallback cb) {
        Preconditions.checkNotNull(session, "[session] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null || Rtcc.instance().user() == null
                || TextUtils.isEmpty(session.caseReportId())) {
            cb.onCreateRecordingError(new CreateRecordingCallback.Error());
            return;
        }

        // This request uses the V3 token header built from the agent token instead of the Bearer
        // header, and its response does not go through detectAgentInvalidated.
        api(agent)
                .startRecording(tokenV3(agent.token()), RecordingV3MappersKt.createRecording(session))
                .enqueue(new Callback<RecordingV3Response>() {
                    @Override
                    public void onResponse(@NonNull Call<RecordingV3Response> call, @NonNull Response<RecordingV3Response> response) {
                        traceOnResponse(call, response);
                        // Every error path here builds an Error with no holder, so callers get no
                        // HTTP details for recordings.
                        if (!response.isSuccessful()) {
                            cb.onCreateRecordingError(new CreateRecordingCallback.Error());
                            return;
                        }
                        final RecordingV3Response recording = response.body();
                        if (recording == null) {
                            cb.onCreateRecordingError(new CreateRecordingCallback.Error());
                            return;
                        }
                        // The response is mapped to a recording entity before being handed over;
                        // nothing is cached.
                        cb.onCreateRecordingSuccess(new CreateRecordingCallback.Success(RecordingV3MappersKt.toRecordingEntity(recording)));
                    }

                    @Override
                    public void onFailure(@NonNull Call<RecordingV3Response> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onCreateRecordingError(new CreateRecordingCallback.Error());
                    }
                });
    }

    /**
     * Fetches one pincode by id and returns it as a Code; the cache changes only when the fetched
     * code corresponds to the cached one.
     */
    public void fetchCode(@NonNull String id, @NonNull FetchCodeCallback cb) {
        Preconditions.checkNotNull(id, "[id] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onFetchCodeError(new FetchCodeCallback.Error());
            return;
        }

        api(agent)
                .getPincode(authToken(), id)
                .enqueue(new Callback<JsonApi.Wrapper<Pincode>>() {

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onFetchCodeError(new FetchCodeCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Response<JsonApi.Wrapper<Pincode>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onFetchCodeError(new FetchCodeCallback.Error(holder));
                            return;
                        }

                        final Pincode pincode = JsonApi.Wrapper.unwrap(response.body());
                        if (pincode == null) {
                            cb.onFetchCodeError(new FetchCodeCallback.Error(holder));
                            return;
                        }
                        // A fetched code that does not correspond to the cached one is returned to
                        // the caller but neither stored nor posted.
                        final Code unpacked = new Code(pincode);
                        final Code current = code();
                        if (unpacked.correspondsTo(current)) {
                            // applyState is called with the cached code before the fetched one
                            // replaces it in the cache and is posted.
                            unpacked.applyState(current);
                            lazyCode.set(unpacked);
                            Rtcc.instance().bus().post(unpacked);
                        }
                        cb.onFetchCodeSuccess(new FetchCodeCallback.Success(holder, unpacked));
                    }
                });
    }

    /**
     * Fetches one usecase and swaps it into the cached list where the ids match; a usecase not in
     * the list leaves the cache untouched but is still reported as a success.
     */
    public void fetchUsecase(@NonNull String id, @NonNull final FetchUsecaseCallback cb) {
        Preconditions.checkNotNull(id, "[id] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onFetchUsecaseError(new FetchUsecaseCallback.Error());
            return;
        }

        api(agent)
                .getUsecase(authToken(), id)
                .enqueue(new Callback<JsonApi.Wrapper<Usecase>>() {

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Usecase>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onFetchUsecaseError(new FetchUsecaseCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Usecase>> call, @NonNull Response<JsonApi.Wrapper<Usecase>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onFetchUsecaseError(new FetchUsecaseCallback.Error(holder));
                            return;
                        }

                        final Usecase usecase = JsonApi.Wrapper.unwrap(response.body());
                        if (usecase == null) {
                            cb.onFetchUsecaseError(new FetchUsecaseCallback.Error(holder));
                            return;
                        }

                        // The cached list object itself is modified, so the view returned earlier
                        // by usecases() sees the replacement too.
                        final List<Usecase> usecases = lazyUsecases.get();
                        boolean sign = false;
                        if (usecases != null && !usecases.isEmpty()) {
                            for (int i = 0; i < usecases.size(); i++) {
                                Usecase item = usecases.get(i);
                                // Null entries are skipped. For example, with a cached list [a(1),
                                // b(2), c(2)] and a fetched usecase with id 2, both b and c are
                                // replaced and the usecase is posted twice.
                                if (item != null && TextUtils.equals(usecase.id, item.id)) {
                                    usecases.set(i, usecase);
                                    sign = true;
                                    Rtcc.instance().bus().post(usecase);
                                    // Keep looping so every matching entry is replaced
                                }
                            }
                        }
                        // set is called only when something was replaced, which is what writes the
                        // in-place edit to the repository.
                        if (sign) {
                            lazyUsecases.set(usecases);
                        }

                        cb.onFetchUsecaseSuccess(new FetchUsecaseCallback.Success(holder, usecase));
                    }
                });
    }

    /**
     * Implemented as a full refresh, so besides the usecases it also replaces the agent identity,
     * consent, code and the other cached lists.
     */
    public void fetchUsecases(@NonNull final FetchUsecasesCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onFetchUsecasesError(new FetchUsecasesCallback.Error());
            return;
        }

        this.refresh(new RefreshCallback() {

            @Override
            public void onRefreshSuccess(@NonNull Success success) {
                final ApiCallback.Holder holder = ApiCallback.Holder.hold(success);

                final List<Usecase> usecases = usecases();
                // A refresh whose identity carried no usecases leaves the cache null, which is
                // reported as an error here rather than as an empty success.
                if (usecases == null) {
                    cb.onFetchUsecasesError(new FetchUsecasesCallback.Error(holder));
                } else {
                    cb.onFetchUsecasesSuccess(new FetchUsecasesCallback.Success(holder, usecases));
                }
            }

            @Override
            public void onRefreshError(@NonNull Error error) {
                cb.onFetchUsecasesError(new FetchUsecasesCallback.Error(ApiCallback.Holder.hold(error)));
            }
        });
    }

    /**
     * Asks the server to resend a code, identified by its value, and marks the given Code object
     * as resent.
     */
    public void resendCode(@NonNull final Code code, @NonNull final ResendCodeCallback cb) {
        Preconditions.checkNotNull(code, "[code] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onResendCodeError(new ResendCodeCallback.Error(code));
            return;
        }

        api(agent)
                .resendPincode(authToken(), code.value, JsonApi.wrap(Pincode.resend(code.value)))
                .enqueue(new Callback<JsonApi.Wrapper<Pincode>>() {

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onResendCodeError(new ResendCodeCallback.Error(ApiCallback.Holder.hold(call, t), code));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Response<JsonApi.Wrapper<Pincode>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onResendCodeError(new ResendCodeCallback.Error(holder, code));
                            return;
                        }

                        // The returned pincode is only checked for presence; the resent flag is
                        // set on the object passed in, not on the response.
                        final Pincode pincode = JsonApi.Wrapper.unwrap(response.body());
                        if (pincode == null) {
                            cb.onResendCodeError(new ResendCodeCallback.Error(holder, code));
                            return;
                        }

                        code.resent = true;

                        // Reference comparison: only when the caller passed the very instance that
                        // is cached is the change persisted and posted; a copy of the cached code
                        // is updated locally but not stored.
                        if (code() == code) {
                            // Persist resend state
                            lazyCode.set(code);
                            Rtcc.instance().bus().post(code);
                        }

                        cb.onResendCodeSuccess(new ResendCodeCallback.Success(holder, code));
                    }
                });
    }

    /**
     * Deletes a code on the server and removes it locally; both the failure and the response path
     * reach next, so the callback always receives a success.
     */
    public void deleteCode(@NonNull final Code code, @NonNull final DeleteCodeCallback cb) {
        Preconditions.checkNotNull(code, "[code] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onDeleteCodeError(new DeleteCodeCallback.Error(code));
            return;
        }

        api(agent)
                .deletePincode(authToken(), code.value)
                .enqueue(new Callback<Void>() {

                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                        logger.e(t);
                        next(call, null, t);
                    }

                    @Override
                    public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                        traceOnResponse(call, response);
                        // The result is ignored here; the call matters only because a 401 wipes
                        // all local state before next runs.
                        detectAgentInvalidated(agent, call, response);
                        next(call, response, null);
                    }

                    // When the passed object is the cached instance it is first persisted with
                    // deleted set; then, if it corresponds to whatever is cached after that, the
                    // cache is cleared and the deleted code is posted.
                    private void next(Call<Void> call, Response<Void> response, Throwable t) {
                        code.deleted = true;

                        if (code() == code) {
                            // Persist deleted state
                            lazyCode.set(code);
                        }

                        final Code current = code();
                        if (code.correspondsTo(current)) {
                            // Wipe pincode
                            lazyCode.set(null);
                            Rtcc.instance().bus().post(code);
                        }

                        cb.onDeleteCodeSuccess(new DeleteCodeCallback.Success(ApiCallback.Holder.hold(call, response, t), code));
                    }
                });
    }

    /**
     * Sends a prospect to the default environment without an authorization header; nothing is
     * cached or posted on success.
     */
    public void sendLead(@NonNull final Lead lead, @NonNull final SendLeadCallback cb) {
        Preconditions.checkNotNull(lead, "[lead] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        defaultApi()
                .createProspect(JsonApi.wrap(lead))
                .enqueue(new Callback<JsonApi.Wrapper<Lead>>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Lead>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onSendLeadError(new SendLeadCallback.Error(ApiCallback.Holder.hold(call, t), lead));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Lead>> call, @NonNull Response<JsonApi.Wrapper<Lead>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (!response.isSuccessful()) {
                            cb.onSendLeadError(new SendLeadCallback.Error(holder, lead));
                            return;
                        }

                        // The lead parsed from the response, not the one passed in, is returned on
                        // success.
                        final Lead createdLead = JsonApi.Wrapper.unwrap(response.body());
                        if (createdLead == null) {
                            cb.onSendLeadError(new SendLeadCallback.Error(holder, lead));
                            return;
                        }

                        cb.onSendLeadSuccess(new SendLeadCallback.Success(holder, createdLead));
                    }
                });
    }

    /**
     * Registers a new agent in two requests: the first creates an old-style authorization token or
     * a new session, the second fetches the identity with the token it returned. Only after both
     * succeed are previous data wiped and the new agent stored.
     */
    public void register(@NonNull RegistrationRequest registration, @NonNull RegisterCallback callback, boolean isOldRegistration) {
        Preconditions.checkNotNull(registration, "[registration] must not be null");
        Preconditions.checkNotNull(callback, "[callback] must not be null");

        // The registration environment comes from the settings, falling back to PROD, and every
        // request in the chain uses this same api.
        final Environment env = defaultEnv();
        final AgentApi api = api(env);
        // Carries the agent built in the first step to the identity callback, which needs it to
        // apply the identity to.
        final AtomicReference<Agent> agentRef = new AtomicReference<>();

        // Wraps the caller's callback so both outcomes clear isRegistering before being forwarded;
        // success also posts a RegistrationEvent for the new agent.
        final RegisterCallback cb = new RegisterCallback() {

            @Override
            public void onRegisterError(@NonNull Error error) {
                isRegistering.set(false);
                callback.onRegisterError(error);
            }

            @Override
            public void onRegisterSuccess(@NonNull Success success) {
                isRegistering.set(false);
                callback.onRegisterSuccess(success);
                Rtcc.instance().bus().post(new RegistrationEvent(success.agent));
            }
        };

        // The guard is taken before any request. A rejected call reports through the caller's
        // callback directly, not the wrapper, so the flag held by the pending registration stays
        // set.
        if (!isRegistering.compareAndSet(false, true)) {
            logger.e("Registration already pending...");
            callback.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder
                    .hold(null, null, null)));
            return;
        }

        final Callback<JsonApi.Wrapper<Identity>> refreshApiCallback = new Callback<JsonApi.Wrapper<Identity>>() {

            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, null, t)));
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Response<JsonApi.Wrapper<Identity>> response) {
                traceOnResponse(call, response);
                if (!response.isSuccessful()) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, null)));
                    return;
                }

                // From here on every failure leaves the previously stored agent and its data
                // untouched, since nothing has been written yet.
                final IdentityExtractor extractor = IdentityExtractor.extract(response.body());
                if (extractor == null) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, null)));
                    return;
                }

                // As a precaution, let's make sure no previous local agent/data pertaining to
                // a possible prior registration are still around
                wipe(get(), false);

                // The new agent is stored by applyUpdates only after the wipe just above, so the
                // wipe removes the previous agent and posts its UnregistrationEvent, not the new
                // one's.
                final Agent agent = agentRef.get();
                applyUpdates(extractor, agent);

                cb.onRegisterSuccess(new RegisterCallback.Success(ApiCallback.Holder.hold(call, response), agent));
            }
        };

        final Callback<JsonApi.Wrapper<OldRegistration>> authTokenCallback = new Callback<JsonApi.Wrapper<OldRegistration>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<OldRegistration>> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, null, t)));
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<OldRegistration>> call, @NonNull Response<JsonApi.Wrapper<OldRegistration>> response) {
                traceOnResponse(call, response);
                if (!response.isSuccessful()) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, null)));
                    return;
                }

                final OldRegistration authToken = JsonApi.Wrapper.unwrap(response.body());
                if (authToken == null) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, null)));
                    return;
                }

                // The agent is bound to the registration environment, which later api(agent) calls
                // use.
                final Agent agent = Agent.create(authToken, env);
                agentRef.set(agent);

                // The bearer is built from the new agent explicitly because authToken() reads the
                // stored agent, which at this point is still the previous one or null.
                final Headers.Authorization.Bearer bearer = Headers.Authorization.Bearer
                        .with(agent.token());

                api.refresh(bearer)
                        .enqueue(refreshApiCallback);
            }
        };

        final Callback<JsonApi.Wrapper<NewRegistrationResponse>> newSessionCallback = new Callback<JsonApi.Wrapper<NewRegistrationResponse>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<NewRegistrationResponse>> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, null, t)));
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<NewRegistrationResponse>> call, @NonNull Response<JsonApi.Wrapper<NewRegistrationResponse>> response) {
                traceOnResponse(call, response);
                if (!response.isSuccessful()) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, null)));
                    return;
                }

                final NewRegistrationResponse sessionResponse = JsonApi.Wrapper.unwrap(response.body());
                if (sessionResponse == null) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, null)));
                    return;
                }

                // Same as the old flow from here: the agent built from the session response is
                // kept in agentRef and used for the identity request.
                final Agent agent = Agent.create(sessionResponse, env);
                agentRef.set(agent);

                final Headers.Authorization.Bearer bearer = Headers.Authorization.Bearer
                        .with(agent.token());

                api.refresh(bearer)
                        .enqueue(refreshApiCallback);
            }
        };

        // The flag decides the cast: true requires an OldRegistration and false a
        // NewRegistrationRequest, and a mismatched type throws ClassCastException before any
        // request.
        if(isOldRegistration) {
            api.createAuthorizationToken(JsonApi.wrap((OldRegistration) registration))
                    .enqueue(authTokenCallback);
        } else {
            api.createSession(JsonApi.wrap((NewRegistrationRequest) registration))
                    .enqueue(newSessionCallback);
        }
    }

    /**
     * Exchanges a refresh request for new access tokens. Unlike the other methods it does no null
     * checks on its arguments, skips detectAgentInvalidated and gives errors no holder.
     */
    public void refreshToken(@NonNull AccessTokensRequest refreshTokenRequest, @NonNull final RefreshTokenCallback cb) {
        final Agent agent = get();
        if (agent == null) {
            cb.onRefreshTokenError(new RefreshTokenCallback.Error());
            return;
        }

        final Callback<JsonApi.Wrapper<AccessTokensResponse>> refreshTokens = new Callback<JsonApi.Wrapper<AccessTokensResponse>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<AccessTokensResponse>> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRefreshTokenError(new RefreshTokenCallback.Error());
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<AccessTokensResponse>> call, @NonNull Response<JsonApi.Wrapper<AccessTokensResponse>> response) {
                traceOnResponse(call, response);
                if (!response.isSuccessful()) {
                    cb.onRefreshTokenError(new RefreshTokenCallback.Error());
                    return;
                }

                final AccessTokensResponse accessTokens = JsonApi.Wrapper.unwrap(response.body());
                if (accessTokens == null) {
                    cb.onRefreshTokenError(new RefreshTokenCallback.Error());
                    return;
                }

                // The tokens are written onto the captured agent, which is persisted and posted so
                // later authToken() calls use the new token.
                agent.updateTokens(accessTokens);
                lazyAgent.set(agent);
                Rtcc.instance().bus().post(agent);

                cb.onRefreshTokenSuccess(new RefreshTokenCallback.Success(ApiCallback.Holder.hold(call, response), accessTokens));
            }
        };

        api(agent)
                .refreshToken(JsonApi.wrap(refreshTokenRequest))
                .enqueue(refreshTokens);
    }

    // ---------------------------------------------------------------------------------------------

    private void invalidate(@Nullable Agent agent) {
        // Used with an agent captured before a request, so the UnregistrationEvent names the agent
        // that was current when the call started.
        wipe(agent, true);
    }

    /**
     * Clears every cached and persisted value and invalidates media. The unregistration event is posted only when an agent existed, so a wipe with
     * no agent stays silent. The unregistered flag is not read.
     */
    private void wipe(@Nullable Agent agent, boolean unregistered) {
        // All caches are cleared before media is invalidated and the event is posted, so code
        // reacting to the event already sees get() return null.
        lazyAgent.set(null);
        lazyCode.set(null);
        lazyUsecases.set(null);
        lazyConsent.set(null);
        lazyProviderCustimizations.set(null);
        lazyIntegrationScopes.set(null);
        lazyArOverlayModels.set(null);
        Universal.media().invalidate();
        if (agent != null) {
            Rtcc.instance().bus().post(new UnregistrationEvent(agent));
        }
    }

    /**
     * Returns true when a response should not be used. For example: a response for an agent that
     * was replaced or wiped while the call was in flight gives true with nothing changed; a 401
     * for the current agent wipes all state and gives true; a 500 gives false, leaving the
     * caller's own isSuccessful check to report it.
     */
    private boolean detectAgentInvalidated(@NonNull Agent target, @NonNull Call<?> call, @NonNull Response<?> response) {
        if (target != get()) {
            return true;
        }

        if (!response.isSuccessful()) {
            if (response.code() == 401) {
                invalidate(target);
                return true;
            }
        }

        return false;
    }

    /**
     * Sends an identity update with the current agent's bearer token and hands the raw response
     * body to the callback; the caller decides what to apply.
     */
    private void updateIdentity(@NonNull Identity identity, final @NonNull UpdateIdentityCallback cb) {
        Preconditions.checkNotNull(identity, "[identity] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onUpdateIdentityError(new UpdateIdentityCallback.Error());
            return;
        }

        api(agent).updateIdentity(authToken(), JsonApi.wrap(identity)).enqueue(new Callback<JsonApi.Wrapper<Identity>>() {
            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Response<JsonApi.Wrapper<Identity>> response) {
                traceOnResponse(call, response);
                // A replaced agent or a 401 falls through to the error branch just like any other
                // non-2xx status.
                if (!detectAgentInvalidated(agent, call, response)) {
                    if (response.isSuccessful()) {
                        cb.onUpdateIdentitySuccess(new UpdateIdentityCallback.Success(ApiCallback.Holder.hold(call, response), response.body()));
                        return;
                    }
                }
                cb.onUpdateIdentityError(new UpdateIdentityCallback.Error(ApiCallback.Holder.hold(call, response)));
            }

            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onUpdateIdentityError(new UpdateIdentityCallback.Error(ApiCallback.Holder.hold(call, t)));
            }
        });
    }

    /**
     * Applies one identity response to every cache. Each value is set even when null, so data
     * missing from the response clears what was stored. The agent is persisted before being
     * posted.
     */
    private void applyUpdates(@NonNull IdentityExtractor extractor, @NonNull Agent agent) {
        agent.update(extractor.identity);
        agent.update(extractor.included);
        lazyAgent.set(agent);
        Rtcc.instance().bus().post(agent);

        final Consent consent = extractor.consent;
        lazyConsent.set(consent);
        if (consent != null) {
            Rtcc.instance().bus().post(consent);
        }


        final List<ArOverlayModel> arOverlayModels = extractor.arOverlayModels;

        lazyArOverlayModels.set(arOverlayModels);


        final List<Usecase> usecases = extractor.usecases;
        lazyUsecases.set(usecases);
        // The usecases event is posted even when the list is null.
        Rtcc.instance().bus().post(new Usecases(usecases));

        final List<ProviderCustomization> customization = extractor.providerCustomizations;
        lazyProviderCustimizations.set(customization);


        final List<IntegrationScope> integrationScopes = extractor.integrationScopes;
        lazyIntegrationScopes.set(integrationScopes);

        final Code local = lazyCode.get();
        final Code remote = extractor.code;
        Code finalCode = remote;
        // The remote code replaces the local one; when they correspond, applyState is called on
        // the remote code with the local code first. If the response has no code, the cached code
        // is cleared and nothing is posted.
        if (remote != null && remote.correspondsTo(local)) {
            remote.applyState(local);
        }

        lazyCode.set(finalCode);
        if (finalCode != null) {
            Rtcc.instance().bus().post(finalCode);
        }
    }

    /**
     * True when a non-empty local token differs from the agent's. For example ("a", "b") gives
     * true, ("a", "a") false, (null, "b") true, and (anything, "" or null) false.
     */
    private static boolean shouldSyncFcmToken(@Nullable String agentFcmToken, @Nullable String tokenFcm) {
        return !TextUtils.isEmpty(tokenFcm) && !TextUtils.equals(agentFcmToken, tokenFcm);
    }

    /**
     * Compares against the token held by Universal.fcm(), not one freshly read from Firebase;
     * false when no agent is stored.
     */
    public boolean shouldSyncFcmToken() {
        final Agent agent = get();
        return agent != null && shouldSyncFcmToken(agent.fcmToken(), Universal.fcm().token());
    }

    /**
     * Reads the current token from Firebase and sends it on the V3 push notification endpoint; the
     * agent's stored token changes only after a 2xx response.
     */
    public void syncFcmToken() {
        final Agent agent = get();
        if (agent == null) {
            return;
        }
        // The agent is captured before the asynchronous token lookup, and the token sent is the
        // one Firebase returns, which can differ from the token compared in shouldSyncFcmToken.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            api(agent)
                    .updatePushNotificationToken(tokenV3(agent.token()), PushNotificationMappersKt.createUpdatePushNotificationRequest(token))
                    .enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            logger.i("FCM Token update success");
                            if (!response.isSuccessful()) {
                                return;
                            }
                            // Storing the sent token on the agent makes later shouldSyncFcmToken
                            // calls return false until the local token changes again.
                            agent.fcmToken(token);
                            lazyAgent.set(agent);
                            Rtcc.instance().bus().post(agent);
                        }

                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            logger.e("FCM Token update failure");
                        }
                    });
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                logger.e("FCM Token retrieve token failure");
            }
        });
    }

    /**
     * Logs the failed request line with the throwable's message and the throwable itself at error
     * level.
     */
    private static void traceOnFailure(@NonNull Call<?> call, @NonNull Throwable t) {
        final Request request = call.request();
        logger.e(request.method() + " " + request.url() + " [" + t.getMessage() + "]", t);
    }

    /**
     * Logs the request line with the HTTP status code and message at debug level for every
     * response, successful or not.
     */
    private static void traceOnResponse(@NonNull Call<?> call, @NonNull Response<?> response) {
        final Request request = call.request();
        logger.d(request.method() + " " + request.url() + " [" + response.code() + " " + response.message() + "]");
    }

    @NonNull
    private Environment defaultEnv() {
        // Uses the default environment from the settings, or PROD when none is set.
        final Environment env = Universal.settings().defaultEnvironment().get();
        return env == null ? Environment.PROD : env;
    }

    /**
     * A null environment maps to PROD; Apis.get supplies the AgentApi for the resulting
     * environment.
     */
    @NonNull
    private AgentApi api(@Nullable Environment environment) {
        final Environment env = environment == null
                ? Environment.PROD
                : environment;
        return Apis.get(AgentApi.class, env);
    }

    @NonNull
    private AgentApi api(@NonNull Agent agent) {
        // Requests for a stored agent go to the environment it registered against, not to the
        // current default.
        return api(agent.environment());
    }

    @NonNull
    private AgentApi defaultApi() {
        return api(defaultEnv());
    }

    @NonNull
    private Headers.Authorization.Bearer authToken() {
        // With no stored agent the Bearer header is built with a null token.
        final Agent agent = get();
        return Headers.Authorization.Bearer.with(agent != null ? agent.token() : null);
    }

    @NonNull
    private String tokenV3(String token) {
        final Agent agent = get();
        // A null token argument falls back to the current agent's token before the V3 header
        // string is built.
        token = token == null ? agent.token() : token;
        return Headers.Authorization.PlaneTokenV3.with(token).toString();
    }

    // ---- FCM

    @Event
    public void onAgentUnregistered(@NonNull AgentUnregistered message) {
        // Handles a push message telling this device that its agent was unregistered. With no
        // stored agent it is ignored; a message that does not relate to the stored agent is logged
        // and ignored; otherwise everything is wiped locally with no server call.
        final Agent agent = get();
        if (agent == null) {
            return;
        }

        if (!message.relatesTo(agent)) {
            logger.e("Invalid [%s]", "agent-unregistered");
            return;
        }

        invalidate(agent);
    }

    /**
     * Each FCM token update event triggers a sync only when the new local token is non-empty and
     * differs from the one stored on the agent.
     */
    @Event
    public void onFcmTokenUpdateEvent(FcmTokenUpdateEvent event) {
        if (shouldSyncFcmToken()) {
            syncFcmToken();
        }
    }

    /**
     * Shows the ping notification for a test push only when an agent is stored; the feature flags
     * are not checked.
     */
    @Event
    public void onFcmTest(@NonNull Test message) {
        final Agent agent = get();
        if (agent == null) {
            return;
        }

        UniversalNotification.PING.show(context, message);
    }

    @Event
    public void onCodeCreated(@NonNull com.lanmezo.universal.fcm.messages.Code.Created message) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled || !isFeatureAgentNotificationsEnabled || agent == null) {
            return;
        }
        // This callback stores and posts the fetched code whatever the cached one was, replacing
        // even a code that fetchCode's own correspondence check left alone. Fetch errors are
        // ignored.
        fetchCode(message.id(), new FetchCodeCallback() {
            @Override
            public void onFetchCodeSuccess(@NonNull Success success) {
                final Code incoming = success.code();
                lazyCode.set(incoming);
                Rtcc.instance().bus().post(incoming);
            }

            @Override
            public void onFetchCodeError(@NonNull Error error) {
            }
        });
    }

    /**
     * Removes the cached code when the server reports it destroyed, only if the message id equals
     * the cached code's value.
     */
    @Event
    public void onCodeDestroyed(@NonNull com.lanmezo.universal.fcm.messages.Code.Destroyed message) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled || !isFeatureAgentNotificationsEnabled || agent == null) {
            return;
        }

        final Code code = code();
        if (code == null) {
            logger.e("Unknown [%s], no [code] available", "pincode-destroyed");
            return;
        }

        if (!TextUtils.equals(code.value, message.id())) {
            logger.e("Invalid [%s], expecting pincode [%s] but got [%s]",
                    "pincode-destroyed", code.value(), message.id());
            return;
        }

        // The object is flagged as deleted and posted after the cache is cleared, so subscribers
        // receive the deleted code while get() no longer returns it.
        code.deleted = true;
        lazyCode.set(null);
        Rtcc.instance().bus().post(code);
    }

    @Event
    public void onCodeResent(@NonNull com.lanmezo.universal.fcm.messages.Code.Resent message) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled || !isFeatureAgentNotificationsEnabled || agent == null) {
            return;
        }

        // Like onCodeCreated, but the fetched code is flagged as resent before it replaces the
        // cached one; fetch errors are ignored.
        fetchCode(message.id(), new FetchCodeCallback() {
            @Override
            public void onFetchCodeSuccess(@NonNull Success success) {
                final Code incoming = success.code();
                incoming.resent = true;

                lazyCode.set(incoming);
                Rtcc.instance().bus().post(incoming);
            }

            @Override
            public void onFetchCodeError(@NonNull Error error) {
            }
        });
    }

    /**
     * Validates a guest-ready push against the cached code before showing the notification: a code
     * must exist, not be deleted, and match the message's pincode and usecase id.
     */
    @Event
    public void onGuestReady(@NonNull GuestReady message) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled || !isFeatureAgentNotificationsEnabled || agent == null) {
            return;
        }

        final Code code = code();
        if (code == null) {
            logger.e("Unknown [guest-ready], no [code] available");
            return;
        }

        if (code.isDeleted()) {
            logger.e("Invalid [guest-ready], [code] is deleted");
            return;
        }

        if (!message.pincode().equals(code.value())) {
            logger.e("Invalid [guest-ready], expecting pincode [%s] but got [%s]",
                    code.value(), message.pincode());
            return;
        }

        // The numeric usecase id is turned into a string for the comparison; for example usecaseId
        // 42 must equal a cached usecaseId of "42".
        if (!String.valueOf(message.usecaseId()).equals(code.usecaseId())) {
            logger.e("Invalid [guest-ready], expecting usecaseId [%s] but got [%d]",
                    code.usecaseId(), message.usecaseId());
            return;
        }

        // Adopt the incoming case report id when it differs from the stored one
        final String caseReportIdStored = code.caseReportId();
        final String caseReportIdIncoming = message.caseReportId();
        if (!TextUtils.equals(caseReportIdStored, caseReportIdIncoming)
                && !TextUtils.isEmpty(caseReportIdIncoming)) {
            logger.i("Updating case report id [%s] -> [%s]",
                    caseReportIdStored, caseReportIdIncoming);

            // The case report id is adopted and persisted before the call check below, so it is
            // kept even when the notification is then suppressed.
            code.caseReportId = caseReportIdIncoming;
            lazyCode.set(code);

        }


        // While a call is in progress the message is only logged; no JWT is provided and no
        // notification is shown.
        if (CallAccessor.current() != null) {
            logger.e("GuestReady received but a call is in progress, ignoring... ");
            return;

        }
        // The JWT from the message is handed to the Rtcc instance before the notification is
        // shown.
        Rtcc.instance().provideRtccJWT(message.getRtccJwtAuth());
        UniversalNotification.GUEST_READY.show(context, message);
    }

    /**
     * Handles the user accepting a guest-ready notification. The notification is cancelled first
     * whether or not an agent is stored; with an agent, the acceptance is recorded in the case
     * report repository and a scenario is started from the message's usecase step.
     */
    public void onGuestReadyAccepted(@NonNull GuestReady message) {
        logger.d("onGuestReadyAccepted() called with: message = [%s]", message);
        UniversalNotification.GUEST_READY.cancel(context.getApplicationContext(), message);
        if (get() == null) {
            return;
        }
        CaseReportComponentKt.getCaseReportComponent()
                .getCaseReportRepository()
                .onGuestReadyAccepted(message);
        final AgentUsecaseStep step = AgentUsecaseStep.with(message);
        // When no step can be built from the message, nothing is started, though the acceptance
        // has already been recorded.
        if (step == null) {
            return;
        }
        Universal.start(Scenario.with(step));
    }

    /**
     * Handles the user denying a guest-ready notification: cancels it, and with an agent stored
     * records the denial and starts a scenario built from the message's usecase step.
     */
    public void onGuestReadyDenied(@NonNull GuestReady message) {
        logger.d("onGuestReadyDenied() called with: message = [%s]", message);
        UniversalNotification.GUEST_READY.cancel(context.getApplicationContext(), message);
        if (get() == null) {
            return;
        }
        CaseReportComponentKt.getCaseReportComponent()
                .getCaseReportRepository()
                .onGuestReadyDenied(message);
        Universal.start(
                Scenario.with(AgentUsecaseStep.with(message)));
    }

    /**
     * Forwards the recording start for the case id to the case report repository; no agent is
     * required.
     */
    public void startRecording(String caseId) {
        CaseReportComponentKt.getCaseReportComponent()
                .getCaseReportRepository()
                .onRecordingStart(caseId);
    }

    /**
     * Forwards the recording end for the case id to the case report repository, matching
     * startRecording.
     */
    public void stopRecording(String caseId) {
        CaseReportComponentKt.getCaseReportComponent()
                .getCaseReportRepository()
                .onRecordingEnd(caseId);
    }
}
