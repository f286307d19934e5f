/*
 * Events describing an audit's progress: started, aborted, finished, or a step, with a call-step
 * variant carrying lqi and rqi values. Each event holds its audit; the call variant turns each
 * stored value into an Audit.Result through AuditStepCall.snapshotResult on every query.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;

abstract class AuditEvent {

    @NonNull
    private final Audit audit;

    @NonNull
    public Audit audit() {
        return audit;
    }

    /**
     * Private, so only classes nested here extend AuditEvent directly; others can only extend the
     * public nested subclasses.
     */
    private AuditEvent(@NonNull final Audit audit) {
        this.audit = audit;
    }


    @Override
    public String toString() {
        return "AuditEvent{}";
    }

    public static class Step extends AuditEvent {

        @NonNull
        private final AuditStep step;

        public Step(@NonNull final Audit audit, @NonNull final AuditStep step) {
            super(audit);
            this.step = step;
        }

        @NonNull
        public AuditStep step() {
            return step;
        }

        public static class Call extends Step {

            private final int lqiValue;
            private final int rqiValue;

            public Call(@NonNull Audit audit, @NonNull AuditStepCall step, int lqi, int rqi) {
                super(audit, step);
                this.lqiValue = lqi;
                this.rqiValue = rqi;
            }

            @NonNull
            @Override
            public AuditStepCall step() {
                // The cast cannot fail because the only constructor takes an AuditStepCall.
                return (AuditStepCall) super.step();
            }

            public Audit.Result lqiResult() {
                return AuditStepCall.snapshotResult(lqiValue);
            }

            public int lqiValue() {
                return lqiValue;
            }

            public Audit.Result rqiResult() {
                return AuditStepCall.snapshotResult(rqiValue);
            }

            public int rqiValue() {
                return rqiValue;
            }
        }
    }

    public static class Aborted extends AuditEvent {
        public Aborted(@NonNull Audit audit) {
            super(audit);
        }
    }

    public static class Started extends AuditEvent {
        public Started(@NonNull Audit audit) {
            super(audit);
        }
    }

    public static class Finished extends AuditEvent {
        public Finished(@NonNull Audit audit) {
            super(audit);
        }
    }
}
