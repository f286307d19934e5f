/*
 * First step of a link-based scenario. next() builds it only when the config has a link. run()
 * checks that a network is expected and starts the asynchronous reference lookup. onReference
 * turns the reference into a Session and creates the reference component with a live translation
 * API for the caller's role and locale. If live translation is on, the step waits for the first
 * ready signal before handleResult moves on to consent. interrupt() cancels both the lookup and
 * that wait.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.session.Reference;
import com.lanmezo.session.SessionRepository;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import java.util.Locale;

import javax.inject.Inject;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * First step of a link: fetches the reference of the link from the platform, builds the session
 * and its live translation component, then moves on to consent.
 */
public class FetchReferenceStep extends Step {

    /**
     * Package-visible, like the injected repository, so code in this package can reach it.
     */
    @NonNull
    final Config config;

    /**
     * Filled by the members injector during construction. It is not set before that.
     */
    @Inject
    SessionRepository sessionRepository;

    /**
     * Set only while waiting on live translation readiness. It stays null when live translation is
     * off or the reference has not arrived.
     */
    @Nullable
    private Disposable liveTranslationReady;

    private FetchReferenceStep(@NonNull Config config) {
        // Injection runs first, so the repository field is set before run() can use it.
        SDKInjector.getSdkInjector().inject(this);
        this.config = config;
    }

    /**
     * Returns null when the config has no link to fetch. Callers must handle the null.
     */
    @Nullable
    public static Step next(@NonNull Config config) {
        // A null result means no step is created at all. The null has to be handled by the caller,
        // not by this step.
        if (config.uri() == null) {
            return null;
        }
        return new FetchReferenceStep(config);
    }

    @Override
    public void run() {
        // Fails at once, without a message, when no network is expected, so no lookup is started.
        if (!networkExpected()) {
            failure();
            return;
        }
        // The lambda returns Unit because it implements the Kotlin function type that getReference
        // takes.
        FetchReferenceKt.getReference(sessionRepository, config.uri(), reference -> {
            onReference(reference);
            return kotlin.Unit.INSTANCE;
        });
    }

    private void onReference(@Nullable Reference reference) {
        // The lookup can finish after the step was interrupted or ended. A late reference is then
        // dropped, and no session is built.
        if (!is(State.ACTIVE)) {
            return;
        }
        if (reference == null) {
            // The link is included so the failure names which lookup gave no reference.
            failure("Unable to fetch the reference of " + config.uri());
            return;
        }
        final Session session = new Session(config, reference);
        final LiveTranslationAPI.Role role;
        // HOST and ATTENDEE map one to one. Every other config role, including any added later,
        // joins live translation as Guest.
        switch (session.config.role()) {
            case HOST:
                role = LiveTranslationAPI.Role.Host;
                break;
            case ATTENDEE:
                role = LiveTranslationAPI.Role.Attendee;
                break;
            default:
                role = LiveTranslationAPI.Role.Guest;
                break;
        }
        // The device locale becomes a language-country tag, for example "fr" and "FR" give
        // "fr-FR". The component is created per reference, so its API reflects this reference's
        // live translation settings.
        final LiveTranslationAPI liveTranslationAPI = SDKInjector.getSdkInjector().createReferenceComponent(
                reference.useCase.liveTranslation,
                role,
                new LiveTranslationAPI.LocaleLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()),
                session.environment().baseUrl()).getLiveTranslationAPI();
        // The filter and take(1) make the consumer react to exactly one true value. false values
        // and any later emissions are ignored.
        if (liveTranslationAPI.getEnabled()) {
            // wait for the first ready signal (languages loaded) before going further
            liveTranslationReady = liveTranslationAPI.isReady()
                    .filter(isReady -> isReady)
                    .take(1L)
                    .subscribe(new StepCompletionConsumer(this, session, 1));
        } else {
            // Without live translation the step goes straight on, through the same method the
            // readiness path uses.
            handleResult(this, session, true);
        }
    }

    /**
     * Called once the live translation API is ready (or right away without live translation).
     */
    static void handleResult(@NonNull FetchReferenceStep step, @NonNull Session session, Boolean ready) {
        // Repeats the active check because readiness can arrive after interrupt().
        if (!step.is(State.ACTIVE)) {
            return;
        }
        Universal.logger().i("Reference fetched");
        step.success(ConsentStep.nextStep(session));
    }

    @Override
    public void interrupt() {
        // Pending work is cancelled before the base interrupt runs, so no lookup callback or
        // readiness signal outlives the step.
        sessionRepository.interruptGetReference();
        if (liveTranslationReady != null) {
            liveTranslationReady.dispose();
        }
        super.interrupt();
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
    }

    @Override
    public void onUnbind() {
    }
}
