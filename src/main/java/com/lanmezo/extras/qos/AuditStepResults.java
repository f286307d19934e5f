/*
 * Summarizes the hardware, camera, network and call steps held by the shared Audit into one
 * worst-case result, computed only once this step's own status is DONE.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.extras.qos.Audit.Result;

class AuditStepResults extends AuditStep {
    @Nullable
    String url;
    private final Audit audit;

    public AuditStepResults(Audit audit) {
        super();
        this.audit = audit;
    }

    /**
     * FAILURE outranks WARNING, which outranks SUCCESS. An UNDEFINED result from a step that has
     * not finished counts as neither, so it cannot lower the summary. Hardware WARNING with every
     * other step at SUCCESS gives WARNING.
     */
    public Result getResultFromPrevious() {
        Result hw = audit.hardware.result();
        Result cam = audit.camera.result();
        Result net = audit.network.result();
        Result call = audit.call.result();

        return
                (hw == Result.FAILURE ||
                        cam == Result.FAILURE ||
                        net == Result.FAILURE ||
                        call == Result.FAILURE) ?
                        Result.FAILURE :
                        (hw == Result.WARNING ||
                                cam == Result.WARNING ||
                                net == Result.WARNING ||
                                call == Result.WARNING) ?
                                Result.WARNING :
                                Result.SUCCESS;
    }

    @NonNull
    @Override
    public Result result() {
        switch (status()) {
            case DONE:
                return getResultFromPrevious();
            case ABORTED:
                return Result.FAILURE;
            default:
                return Result.UNDEFINED;
        }
    }
}
