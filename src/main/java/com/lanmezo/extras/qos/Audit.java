/*
 * An audit that owns one instance each of the hardware, camera, network and call steps plus a
 * results step built around it, and reports as its own result whatever that results step returns.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;

class Audit extends AuditStep {

    final AuditStepHardware hardware = new AuditStepHardware();
    final AuditStepCamera camera = new AuditStepCamera();
    final AuditStepNetwork network = new AuditStepNetwork();
    final AuditStepCall call = new AuditStepCall();
    final AuditStepResults results = new AuditStepResults(this);

    AuditStep step;

    public Audit() {}

    @NonNull
    @Override
    public Result result() {
        return results.result();
    }

    public enum Result {
        UNDEFINED,
        SUCCESS,
        WARNING,
        FAILURE,
    }

    public enum Status {
        PENDING,
        ACTIVE,
        DONE,
        ABORTED
    }
}
