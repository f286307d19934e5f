/*
 * Base of each audit step: holds a status that starts as PENDING and is changed by abort, active
 * and done, and leaves result() to each subclass.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;

import com.lanmezo.extras.qos.Audit.Result;
import com.lanmezo.extras.qos.Audit.Status;

abstract class AuditStep {

    @NonNull
    private Status status = Status.PENDING;

    @NonNull
    public Status status() {
        return status;
    }

    public void abort() {
        status = Status.ABORTED;
    }

    public void active() {
        status = Status.ACTIVE;
    }

    public void done() {
        status = Status.DONE;
    }

    public boolean is(Status status) {
        return this.status == status;
    }

    @NonNull
    public abstract Result result();
}
