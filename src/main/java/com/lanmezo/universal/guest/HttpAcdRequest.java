/*
 * Immutable snapshot of an agent request: its id, partner, estimated time, and its status both as
 * the raw string and parsed into Status. isPending treats unrecognized or missing statuses as
 * still pending.
 */
package com.lanmezo.universal.guest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HttpAcdRequest {

    public enum Status {
        UNKNOWN(""),
        ATTENDEE_REQUEST("attendee_request"),
        SERVICE_CLOSED("service_closed"),
        SERVICE_UNAVAILABLE("service_unavailable"),
        AGENT_UNAVAILABLE("agent_unavailable"),
        WAITING_TIME("waiting_time");

        @NonNull
        private final String value;

        Status(@NonNull String value) {
            this.value = value;
        }

        /**
         * Scans the constants in order and calls equals on each constant's value. A null raw never
         * matches and so returns UNKNOWN. For example, "waiting_time" gives WAITING_TIME and
         * "closed" gives UNKNOWN.
         */
        @NonNull
        public static Status parse(String raw) {
            for(Status status: Status.values()) {
                if(status.value.equals(raw)) return status;
            }
            return UNKNOWN;
        }
    }

    @NonNull
    private final String id;
    private final int estimatedTime;

    @Nullable
    private final String partner;

    @Nullable
    private final String rawStatus;

    @NonNull
    private final Status status;

    public HttpAcdRequest(@NonNull String id, @Nullable String partner, int estimatedTime, @Nullable String rawStatus) {
        this.id = id;
        this.partner = partner;
        this.estimatedTime = estimatedTime;
        this.rawStatus = rawStatus;
        this.status = Status.parse(rawStatus);
    }

    public int estimatedTime() {
        return estimatedTime;
    }

    public String id() {
        return id;
    }

    /**
     * Request and waiting statuses, plus UNKNOWN, count as pending; the closed and unavailable
     * statuses do not.
     */
    public boolean isPending() {
        switch (status) {
            case ATTENDEE_REQUEST:
            case WAITING_TIME:
            case UNKNOWN:
                return true;
            default:
                return false;
        }
    }

    @Nullable
    public String partner() {
        return partner;
    }

    @Nullable
    public String rawStatus() {
        return rawStatus;
    }

    @NonNull
    public Status status() {
        return status;
    }

    /**
     * partner is left out of the string form.
     */
    @Override
    public String toString() {
        return "HttpAcdRequest{" +
                "id='" + id + '\'' +
                ", estimatedTime=" + estimatedTime +
                ", rawStatus='" + rawStatus + '\'' +
                ", status=" + status +
                '}';
    }
}
