/*
 * Hands a Boolean result from an RxJava stream back to the step waiting for it, together with the
 * stored session, and kind picks which step handler receives it.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Step;

import io.reactivex.rxjava3.functions.Consumer;

public final class StepCompletionConsumer
        implements Consumer {
    public final int kind;
    public final Step step;
    public final Session session;

    public StepCompletionConsumer(Step step, Session session, int kind) {
        this.kind = kind;
        this.step = step;
        this.session = session;
    }

    @Override
    public final void accept(Object o) {
        int kind = this.kind;

        Session session = this.session;
        Step step = this.step;
        switch (kind) {
            case 0:
                AgentUsecaseStep.onLiveTranslationReady((AgentUsecaseStep) step,
                        session,
                        (Boolean) o);
                break;
            // Every kind other than 0 ends here, so the stored step must then be a
            // FetchReferenceStep and o a Boolean, or the casts throw.
            default:
                FetchReferenceStep.handleResult((FetchReferenceStep) step,
                        session,
                        (Boolean) o);

        }
    }
}
