/*
 * Asks a guest for consent and moves on according to the answer. nextStep skips this step for
 * hosts, who go to permissions, and for guests with no consent configured or an explicit
 * ignoreConsent, who go to the display-name step. Otherwise run binds the service and posts a
 * ConsentRequestEvent on the Rtcc bus. The result handler records the action in the case report,
 * then succeeds on Accepted, or unbinds and fails on Refused.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference.UseCase.Consent;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

public class ConsentStep extends Step implements Step.WithSession {

    @NonNull
    private final Session session;

    @NonNull
    private final Consent consent;

    private ConsentStep(@NonNull Session session, @NonNull Consent consent) {
        this.session = session;
        this.consent = consent;
    }

    @NonNull
    public static Step nextStep(@NonNull Session session) {
        final Usecase usecase = session.usecase;
        // Hosts skip the consent step and go straight to permissions
        if (session.config.role() == Session.Role.HOST) {
            return PermissionsStep.nextStep(session);
        }
        final Consent consent = usecase.guest().consent;
        Boolean ignore = session.config.ignoreConsent();

        // Check if consentStep should be ignored
        if (consent != null && (ignore == null || !ignore)) {
            return new ConsentStep(session, consent);
        }
        else {
            return DisplayNameStep.nextStep(session);
        }
    }

    @Event
    public void onConsentResultEvent(ConsentResultEvent event) {
        final Session session = this.session;
        final Usecase usecase = session.usecase;
        if (session.config.role() == Session.Role.HOST) {
            // nextStep never builds this step for a host, so a host result here throws.
            throw new UnsupportedOperationException("Agent Consent Result");
        }

        final Consent consent = usecase.guest().consent;
        final Consent consentArg = event.consent();
        // This is a reference comparison: the result must carry the very Consent instance from the
        // configuration, not an equal copy.
        if (consent == null || consent != consentArg) {
            Universal.logger().e("Consent not matching with current configuration");
            return;
        }

        CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onConsentAction(session, consentArg);
        // Statuses are compared by singleton identity. Any status other than Accepted or Refused
        // leaves the step waiting, although the action has already been reported.
        if (consentArg.status == Consent.Status.Accepted.INSTANCE) {
            Universal.logger().i("Consent accepted");
            success(DisplayNameStep.nextStep(this.session));
            return;
        }

        if (consentArg.status == Consent.Status.Refused.INSTANCE) {
            unbindService();
            failure("Consent refused");
        }
    }

    @Override
    public void run() {
        bindService();
        Rtcc.instance().bus().post(new ConsentRequestEvent(consent));
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
    }

    @Override
    @NonNull
    public Session session() {
        return session;
    }

}
