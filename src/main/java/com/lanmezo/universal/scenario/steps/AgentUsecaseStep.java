/*
 * Starts the host side of a session once a guest signals it is ready. The factory checks the
 * signal against the agent's current code, run binds the scenario service, and the connected
 * service triggers a fetch of the usecase. A fetched usecase becomes a Session; if live
 * translation is enabled the step waits for it to report ready, then fetches the analytics agent
 * session and succeeds with the consent step as next step. A fetch error unbinds the service and
 * interrupts.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.FetchUsecaseCallback;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

public class AgentUsecaseStep extends Step implements FetchUsecaseCallback {

    @NonNull
    final Config config;

    @NonNull
    private final String usecaseId;

    /**
     * Set by the injector in the constructor, before any callback uses it.
     */
    @Inject
    AnalyticsAgentSessionRepository analyticsAgentSessionRepository;

    private AgentUsecaseStep(@NonNull Config config, @NonNull String usecaseId) {
        SDKInjector.getSdkInjector().inject(this);
        this.config = config;
        this.usecaseId = usecaseId;
    }

    /**
     * Returns null when no agent code is held or the guest-ready message does not match it;
     * otherwise the session role is HOST and the usecase id is passed as a string.
     */
    public static AgentUsecaseStep with(@NonNull GuestReady guestReady) {
        Code code = Universal.agent().code();
        if (code != null) {
            if (!guestReady.correspondsTo(code)) {
                return null;
            }
            Config config = new Config().role(Session.Role.HOST).code(code).guestReady(guestReady);
            return new AgentUsecaseStep(config, String.valueOf(guestReady.usecaseId()));
        }
        return null;
    }

    @Override
    public void run() {
        // Fails before binding when no network is expected or no agent is present, so fetchUsecase
        // only runs with an agent available.
        if (!networkExpected()) {
            failure();
            return;
        }
        if (Universal.agent().get() == null) {
            failure();
            return;
        }
        bindService();
    }

    @Override
    public void onFetchUsecaseError(@NonNull FetchUsecaseCallback.Error error) {
        unbindService();
        interrupt();
    }

    @Override
    public void onFetchUsecaseSuccess(@NonNull FetchUsecaseCallback.Success success) {
        Session session = new Session(config, success.usecase());
        // The language tag joins the default locale's language and country with a dash, for
        // example "fr-FR" for French in France.
        LiveTranslationAPI liveTranslationAPI = SDKInjector.getSdkInjector().createReferenceComponent(
                new Reference.UseCase.LiveTranslation(),
                LiveTranslationAPI.Role.Host,
                new LiveTranslationAPI.LocaleLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()),
                session.environment().baseUrl()).getLiveTranslationAPI();
        if (liveTranslationAPI.getEnabled()) {
            // wait for the first ready signal before fetching the analytics session
            liveTranslationAPI.isReady()
                    .filter(isReady -> isReady)
                    .take(1L)
                    .subscribe(isReady -> getAnalyticsAgentSession(session));
        } else {
            getAnalyticsAgentSession(session);
        }
    }

    /**
     * Returns null as the Kotlin Unit value; the caller ignores it.
     */
    private Unit proceedToConsent(Session session) {
        success(ConsentStep.nextStep(session));
        return null;
    }

    /**
     * Ignores the ready value and fetches the analytics session for the given step.
     */
    static void onLiveTranslationReady(@NonNull AgentUsecaseStep step, @NonNull Session session, Boolean ready) {
        step.getAnalyticsAgentSession(session);
    }

    private void getAnalyticsAgentSession(Session session) {
        // The callback returns null as Kotlin Unit and moves on to consent once the helper invokes
        // it.
        FetchAnalyticsAgentSessionKt.getAnalyticsAgentSession(
                analyticsAgentSessionRepository,
                session,
                () -> {
                    proceedToConsent(session);
                    return null;
                });
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
    }

    @Override
    public void onServiceConnected(@NonNull ScenarioService service) {
        super.onServiceConnected(service);
        // The usecase fetch waits for the service connection; its result arrives in
        // onFetchUsecaseSuccess or onFetchUsecaseError.
        Universal.agent().fetchUsecase(usecaseId, this);
    }

    @Override
    public void onUnbind() {
    }


}
