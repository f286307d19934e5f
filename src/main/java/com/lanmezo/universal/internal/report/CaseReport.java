/*
 * Models a case-report event sent as JSON, in which Data holds a state, optional host, guest or
 * attendee blocks, and fields specific to the event. Each static factory picks a State and fills
 * only the fields that event needs. Ids are copied from midanex Call and User objects, and the
 * invitation comes from the session. asHost, asGuest and asAttendee attach an empty role block to
 * a report. location() must be called after them, because it writes the GPS entry only into role
 * blocks already present. Moshi @Json names map every field and enum constant to its wire key.
 */
package com.lanmezo.universal.internal.report;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

import net.midanex.sdk.Call;
import net.midanex.sdk.User;

/**
 * Wraps Data under the single case-report key, so the body serializes as one nested object.
 */
class CaseReport {

    @Json(name = "case-report")
    public final Data data;

    public static class Data {

        public enum State {

            @Json(name = "pincode-created")
            PINCODE_CREATED,
            @Json(name = "pincode-resent")
            PINCODE_RESENT,
            @Json(name = "pincode-deleted")
            PINCODE_DELETED,

            @Json(name = "agent-mobileapp")
            AGENT_REFERENCE_FETCHED,
            @Json(name = "guest-mobileapp")
            GUEST_REFERENCE_FETCHED,
            @Json(name = "attendee-mobileapp")
            ATTENDEE_REFERENCE_FETCHED,
            @Json(name = "received-notification")
            GUEST_READY_NOTIFICATION,

            @Json(name = "host-connected")
            HOST_CONNECTED,
            @Json(name = "guest-connected")
            GUEST_CONNECTED,
            @Json(name = "attendee-connected")
            ATTENDEE_CONNECTED,

            @Json(name = "call-accepted")
            AGENT_CALL_ACCEPTED,
            @Json(name = "call-declined")
            AGENT_CALL_DECLINED,
            @Json(name = "call-started")
            CALL_STARTED,
            @Json(name = "attendee-joined")
            ATTENDEE_JOINED,

            @Json(name = "action-pushed")
            ACTION,

            @Json(name = "call-terminated")
            CALL_TERMINATED,
            @Json(name = "attendee-left")
            ATTENDEE_LEFT,

            @Json(name = "chat-message-sent")
            CHAT_MESSAGE_SENT,

            @Json(name = "consent-accepted")
            CONSENT_ACCEPTED,
            @Json(name = "consent-denied")
            CONSENT_DENIED,

            @Json(name = "gps-sent")
            USER_LOCATION;

            /**
             * Shortcut that wraps the constant in a new report with nothing but the state set.
             */
            public CaseReport report() {
                return new CaseReport(this);
            }
        }

        /**
         * A single role block type shared by host, guest and attendee; the factories fill only the
         * fields each event needs.
         */
        public static class User {

            /**
             * One name/value pair in which the Java field key serializes as name.
             */
            public static class Action {

                @Json(name = "name")
                public String key;
                @Json(name = "value")
                public String value;

                public Action(String key, String value) {
                    this.key = key;
                    this.value = value;
                }
            }

            public static class Location {

                @Json(name = "latitude")
                public double latitude;
                @Json(name = "longitude")
                public double longitude;
                @Json(name = "accuracy")
                public int accuracy;

                /**
                 * Accuracy arrives as a float, for example from Location.getAccuracy(), and is
                 * rounded to the nearest int: 12.5f becomes 13 and 12.4f becomes 12.
                 */
                public Location(double latitude, double
                        longitude, float accuracy) {
                    this.latitude = latitude;
                    this.longitude = longitude;
                    this.accuracy = Math.round(accuracy);
                }
            }

            /**
             * Extends the report's own User type, not the midanex User imported into this file.
             */
            public static class Attendee extends User {

                @Json(name = "invitation")
                public String invitation;
            }

            /**
             * The factories in this class only ever put a one-element array here.
             */
            @Json(name = "actions")
            public Action[] action;

            @Json(name = "sid")
            public String sid;
            @Json(name = "url")
            public String url;
            /**
             * Set only by location(), which gives the same one-element array to every role present
             * in the report.
             */
            @Json(name = "gps")
            public Location[] locations;

        }

        /**
         * A pincode value with an optional notification that says how it is delivered; contact may
         * be null.
         */
        public static class Pincode {

            public static class Notification {

                public enum Media {

                    @Json(name = "sms")
                    SMS,
                    @Json(name = "email")
                    EMAIL,
                    @Json(name = "url")
                    URL,
                    @Json(name = "code")
                    CODE
                }

                @Json(name = "media")
                public Media media;
                @Json(name = "contact")
                @Nullable
                public String contact;
            }

            @Json(name = "value")
            public String value;
            @Json(name = "notification")
            public Notification notification;

            public Pincode(String value) {
                this.value = value;
            }
        }

        /**
         * Why a call ended. Only the CALL_TERMINATED factories set it, and none of them chooses
         * CANCELED.
         */
        public enum Reason {

            @Json(name = "localHangup")
            LOCAL,
            @Json(name = "remoteHangup")
            REMOTE,
            @Json(name = "guest-network-issue")
            DEAD_PARTY,
            @Json(name = "canceled")
            CANCELED
        }

        /**
         * The only field set at construction; everything else is filled in afterwards by the
         * factories or by callers.
         */
        @Json(name = "state")
        public final State state;

        @Json(name = "host")
        public User host;
        @Json(name = "guest")
        public User guest;
        @Json(name = "attendee")
        public User.Attendee attendee;

        @Json(name = "reference")
        public String reference;

        @Json(name = "call")
        public String call;

        @Json(name = "chat-message")
        public String message;

        @Json(name = "reason")
        public Reason reason;

        @Json(name = "pincode")
        public Pincode pincode;

        @Json(name = "display_name")
        @Nullable
        public String displayName;
        @Json(name = "display_name_mode")
        @Nullable
        public String displayNameMode;
        @Json(name = "display_consent")
        @Nullable
        public Boolean showConsent;
        @Json(name = "consent")
        @Nullable
        public Integer consent;


        /**
         * Numeric descriptors of the case that none of the factories in this class sets.
         */
        @Json(name = "id")
        public String id;
        @Json(name = "product")
        public Integer product;
        @Json(name = "location")
        public Integer location;
        @Json(name = "usecase")
        public Integer usecase;
        @Json(name = "invitation")
        public Integer invitation;
        @Json(name = "language")
        public Integer language;

        public Data(State state) {
            this.state = state;
        }
    }

    @NonNull
    private static <U extends Data.User> U action(@NonNull U user, String key, String string) {
        user.action = new Data.User.Action[]{new Data.User.Action(key, string)};
        return user;
    }

    /**
     * Builds an ACTION report whose attendee block carries one action and the given invitation.
     */
    public static CaseReport actionAttendee(String key, String string, String invitation) {
        CaseReport caseReport = new CaseReport(Data.State.ACTION);
        caseReport.data.attendee = action(new Data.User.Attendee(), key, string);
        caseReport.data.attendee.invitation = invitation;
        return caseReport;
    }

    public static CaseReport actionGuest(String key, String string) {
        CaseReport caseReport = new CaseReport(Data.State.ACTION);
        caseReport.data.guest = action(new Data.User(), key, string);
        return caseReport;
    }

    public static CaseReport actionHost(String key, String string) {
        CaseReport caseReport = new CaseReport(Data.State.ACTION);
        caseReport.data.host = action(new Data.User(), key, string);
        return caseReport;
    }

    public static CaseReport callAccepted() {
        return new CaseReport(Data.State.AGENT_CALL_ACCEPTED);
    }

    /**
     * Records the call's SIP id under call; call must not be null, because sipId() is read
     * directly.
     */
    public static CaseReport callActive(Call call) {
        CaseReport caseReport = new CaseReport(Data.State.CALL_STARTED);
        caseReport.data.call = call.sipId();
        return caseReport;
    }

    /**
     * Unlike callActive, the state here is ATTENDEE_JOINED and the invitation is taken from the
     * session config.
     */
    public static CaseReport callActiveAsAttendee(@NonNull Session session, @NonNull Call call) {
        CaseReport caseReport = new CaseReport(Data.State.ATTENDEE_JOINED);
        caseReport.data.call = call.sipId();
        caseReport.data.attendee = new Data.User.Attendee();
        caseReport.data.attendee.invitation = session.config.invitation();
        return caseReport;
    }

    public static CaseReport callDeclined() {
        return new CaseReport(Data.State.AGENT_CALL_DECLINED);
    }

    public static CaseReport callEndedAsAttendee(@NonNull Session session) {
        CaseReport caseReport = new CaseReport(Data.State.ATTENDEE_LEFT);
        caseReport.data.attendee = new Data.User.Attendee();
        caseReport.data.attendee.invitation = session.config.invitation();
        return caseReport;
    }

    /**
     * A null endReason is treated as UNEXPECTED, which falls into default and is reported as
     * REMOTE; only LOCAL stays LOCAL. The null check is needed because a switch on a null enum
     * throws a NullPointerException.
     */
    public static CaseReport callEndedAsGuest(@Nullable Call.EndReason endReason) {
        CaseReport caseReport = new CaseReport(Data.State.CALL_TERMINATED);
        if (endReason == null) {
            endReason = Call.EndReason.UNEXPECTED;
        }
        switch (endReason) {
            case LOCAL: {
                caseReport.data.reason = Data.Reason.LOCAL;
                break;
            }
            default: {
                caseReport.data.reason = Data.Reason.REMOTE;
                break;
            }
        }
        return caseReport;
    }

    /**
     * Same mapping as the guest case, except that DEAD_PARTY is kept: here it becomes
     * guest-network-issue, whereas for a guest it becomes remoteHangup.
     */
    public static CaseReport callEndedAsHost(@Nullable Call.EndReason endReason) {
        CaseReport caseReport = new CaseReport(Data.State.CALL_TERMINATED);
        if (endReason == null) {
            endReason = Call.EndReason.UNEXPECTED;
        }
        switch (endReason) {
            case LOCAL: {
                caseReport.data.reason = Data.Reason.LOCAL;
                break;
            }
            case DEAD_PARTY: {
                caseReport.data.reason = Data.Reason.DEAD_PARTY;
                break;
            }
            default: {
                caseReport.data.reason = Data.Reason.REMOTE;
                break;
            }
        }
        return caseReport;
    }

    /**
     * Puts both the user's sid and the session invitation into a fresh attendee block.
     */
    public static CaseReport connectedAsAttendee(@NonNull Session session, @NonNull User user) {
        CaseReport caseReport = new CaseReport(Data.State.ATTENDEE_CONNECTED);
        caseReport.data.attendee = new Data.User.Attendee();
        caseReport.data.attendee.sid = user.sid();
        caseReport.data.attendee.invitation = session.config.invitation();
        return caseReport;
    }

    public static CaseReport connectedAsGuest(@NonNull User user) {
        CaseReport caseReport = new CaseReport(Data.State.GUEST_CONNECTED);
        caseReport.data.guest = new Data.User();
        caseReport.data.guest.sid = user.sid();
        return caseReport;
    }

    public static CaseReport connectedAsHost(@NonNull User user) {
        CaseReport caseReport = new CaseReport(Data.State.HOST_CONNECTED);
        caseReport.data.host = new Data.User();
        caseReport.data.host.sid = user.sid();
        return caseReport;
    }

    public static CaseReport messageSent(String message) {
        CaseReport caseReport = new CaseReport(Data.State.CHAT_MESSAGE_SENT);
        caseReport.data.message = message;
        return caseReport;
    }

    public static CaseReport notificationReceived() {
        return new CaseReport(Data.State.GUEST_READY_NOTIFICATION);
    }

    public static CaseReport referenceFetchedAsHost() {
        return new CaseReport(Data.State.AGENT_REFERENCE_FETCHED);
    }

    /**
     * Public, so callers can build a bare report for any state and then chain the as methods and
     * location() on it.
     */
    public CaseReport(Data.State state) {
        this.data = new Data(state);
    }

    /**
     * Replaces any existing attendee block, dropping any sid, actions or locations already set on
     * it.
     */
    public CaseReport asAttendee(@Nullable String invitation) {
        this.data.attendee = new Data.User.Attendee();
        this.data.attendee.invitation = invitation;
        return this;
    }

    /**
     * Like asAttendee, this replaces any existing block with a fresh, empty one.
     */
    public CaseReport asGuest() {
        this.data.guest = new Data.User();
        return this;
    }

    public CaseReport asHost() {
        this.data.host = new Data.User();
        return this;
    }

    /**
     * Builds one Location entry and assigns the same array to every role block that exists. If no
     * role is set, the location is dropped and the report comes back unchanged, so call this after
     * asHost, asGuest or asAttendee.
     */
    public CaseReport location(@NonNull Location location) {
        Data.User.Location[] locations = new Data.User.Location[]{new Data.User.Location(location.getLatitude(), location.getLongitude(), location.getAccuracy())};
        if (this.data.host != null) {
            this.data.host.locations = locations;
        }
        if (this.data.guest != null) {
            this.data.guest.locations = locations;
        }
        if (this.data.attendee != null) {
            this.data.attendee.locations = locations;
        }
        return this;
    }
}
