/*
 * Holds the client-side state of one meeting point and turns user operations into integer control
 * codes sent through a Native interface, whose JNI implementation forwards to Jni.nGetMeetingPoint
 * and Jni.nControlMeetingPoint. An instance is built from a Config (the caller is host, status
 * CREATING, id still null), from a DataControl, or from an id plus a host flag (status CREATED).
 * Its fields are then filled by handle(DataUrl), handle(DataDetails), updateStatus and updateLock.
 * Most operations check the Rtcc connection, the host or attendee role and the current status
 * before sending, and return without sending when a check fails.
 */
package net.midanex.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.util.Arrays;

import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

import static net.midanex.sdk.internal.Preconditions.enforceMeetingPointAttendee;
import static net.midanex.sdk.internal.Preconditions.enforceMeetingPointHost;
import static net.midanex.sdk.internal.Preconditions.enforceMeetingPointStatus;
import static net.midanex.sdk.internal.Preconditions.enforceRtccStatus;
import static net.midanex.sdk.internal.util.Utils.consolidateUidInput;

@SuppressWarnings({"unused", "WeakerAccess"})
public class MeetingPoint {

    /** MP Status. */
    public enum Status {
        // the meeting point is in the process of being created
        CREATING,
        // the meeting point is now created and can be used
        CREATED,
        // the meeting point has started
        HOSTED,
        // the meeting point has been stopped
        STOPPED
    }

    /** MP Type. */
    public enum Type {
        // unknown type
        UNKNOWN,
        // adhoc meeting point
        ADHOC,
        // permanent meeting point
        PERMANENT,
        // scheduled meeting point
        SCHEDULED
    }

    /** MP Lock. */
    public enum Lock {
        // unknown locked status
        UNKNOWN,
        // default, consider the meeting point unlocked by default
        DEFAULT,
        // indicates the meeting point locked
        LOCKED,
        // indicates the meeting point autoAccept
        AUTO_ACCEPT
    }

    // MP Interface
    @SuppressWarnings("SameParameterValue")
    public interface Native {
        /**
         * Default implementation that calls the static natives directly; the constructors accept
         * any Native, so another implementation can be passed instead of this one.
         */
        Native JNI = new Native() {
            @Override
            public void get(String id) {
                Jni.nGetMeetingPoint(id);
            }

            @Override
            public void control(String id, Control control) {
                // The two-argument form sends null as the value, so controls that need no target,
                // such as HOST or STOP, reach the same native entry point.
                Jni.nControlMeetingPoint(id, control.value, null);
            }

            @Override
            public void control(String id, Control control, String value) {
                Jni.nControlMeetingPoint(id, control.value, value);
            }
        };

        void get(String id);

        void control(String id, Control control);

        void control(String id, Control control, String value);

    }

    // MP Control
    public enum Control {HOST(0), JOIN(1), JOIN_WITH_HASH(17), ACCEPT(2), DENY(3), CANCEL(4), STOP(5), INVITE(6), LOCK(7), AUTOACCEPT(8), DEFAULT(9), LIST(10), LIST2(26), ACCEPT_ONE_TO_ONE(18);

        /**
         * Integer code passed as the control argument to nControlMeetingPoint. The codes do not
         * follow declaration order (JOIN_WITH_HASH is 17, LIST2 26, ACCEPT_ONE_TO_ONE 18), so only
         * value, never ordinal(), matches the native side.
         */
        public final int value;

        Control(int value) {
            this.value = value;
        }
    }

    // @Keep stops code shrinking from removing or renaming this class and its constructor, so they
    // stay reachable by name.
    @Keep
    public static final class DataUrl {
        public final String mpid;
        /**
         * Package-private; they are read only by handle(DataUrl), while callers get them through
         * urlOfHost() and urlOfAttendee().
         */
        final String hostUrl;
        final String attendeeUrl;

        @Keep
        public DataUrl(String mpid, String hostUrl, String attendeeUrl) {
            this.mpid = mpid;
            this.hostUrl = hostUrl;
            this.attendeeUrl = attendeeUrl;
        }

        @Override
        public String toString() {
            return "DataUrl{" + "mpid='" + mpid + '\'' + ", urlOfHost='" + hostUrl + '\'' + ", attendeeUrl='" + attendeeUrl + '\'' + '}';
        }
    }

    @Keep
    public static final class DataDetails {
        public final String mpid;
        final Type type;
        final String title;
        final String location;
        final int startTime;
        final int endTime;

        /**
         * The numeric type is mapped here and never yields UNKNOWN: 2 gives ADHOC, 1 gives
         * SCHEDULED, and every other value (0, 3, -1) falls to PERMANENT.
         */
        @Keep
        public DataDetails(String mpid, int type, String title, String location, int startTime, int endTime) {
            this.mpid = mpid;
            this.title = title;
            this.location = location;
            this.startTime = startTime;
            this.endTime = endTime;

            switch (type) {
                case 2:
                    this.type = Type.ADHOC;
                    break;
                case 1:
                    this.type = Type.SCHEDULED;
                    break;
                default:
                    this.type = Type.PERMANENT;
                    break;
            }
        }

        @Override
        public String toString() {
            return "DataDetails{" + "mpid='" + mpid + '\'' + ", type=" + type + ", title='" + title + '\'' + ", location='" + location + '\'' + ", startTime=" + startTime + ", endTime=" + endTime + '}';
        }
    }

    @Keep
    public static final class DataControl {
        public final String mpid;
        public final String uid;
        public final String displayname;

        @Keep
        public DataControl(String mpid, String uid, String displayname) {
            this.mpid = mpid;
            this.uid = uid;
            this.displayname = displayname;
        }

        @Override
        public String toString() {
            return "DataControl{" + "mpid='" + mpid + '\'' + ", uid='" + uid + '\'' + ", displayname='" + displayname + '\'' + '}';
        }
    }

    // Static config for create/join
    public static class Config {
        /**
         * The Config constructors are private, so these three factories are the way to build a
         * Config; Scheduled alone carries start and end times.
         */
        public static Config.Adhoc adhoc(String title, String location) {
            return new Config.Adhoc(title, location);
        }

        public static Config.Permanent permanent(String title, String location) {
            return new Config.Permanent(title, location);
        }

        public static Config.Scheduled scheduled(String title, String location, int startTime, int endTime) {
            return new Config.Scheduled(title, location, startTime, endTime);
        }

        public static class Adhoc extends Config {

            private Adhoc(String title, String location) {
                super(Type.ADHOC, title, location);
            }

            @Override
            public String toString() {
                return "Adhoc{" + "type=" + type + ", title='" + title + '\'' + ", location='" + location + '\'' + '}';
            }
        }

        public static class Permanent extends Config {
            private Permanent(String title, String location) {
                super(Type.PERMANENT, title, location);
            }

            @Override
            public String toString() {
                return "Permanent{" + "type=" + type + ", title='" + title + '\'' + ", location='" + location + '\'' + '}';
            }
        }

        public static class Scheduled extends Config {
            public final int startTime;
            public final int endTime;

            private Scheduled(String title, String location, int startTime, int endTime) {
                super(Type.SCHEDULED, title, location);

                this.startTime = startTime;
                this.endTime = endTime;
            }

            @Override
            public String toString() {
                return "Scheduled{" + "type=" + type + ", title='" + title + '\'' + ", location='" + location + '\'' + ", startTime=" + startTime + ", endTime=" + endTime + '}';
            }
        }

        public final Type type;
        public final String title;
        public final String location;

        /**
         * A private constructor is reachable only from the nested subclasses, so Adhoc, Permanent
         * and Scheduled are the only kinds of Config.
         */
        private Config(Type type, String title, String location) {
            this.type = type;
            this.title = title;
            this.location = location;
        }
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.MEETING_POINT);

    // Handle
    public void handle(@Nullable DataUrl dataUrl) {
        // A null payload is ignored and leaves every field unchanged.
        if (dataUrl == null) {
            return;
        }

        log.d(dataUrl.toString());
        // For an instance built from a Config, id is null until this runs, so the controls that
        // send id need this step first.
        id = dataUrl.mpid;
        hostUrl = dataUrl.hostUrl;
        attendeeUrl = dataUrl.attendeeUrl;
    }

    // Overwrites id, title, location, times and type; URLs, status, lock and isHost are left as
    // they were.
    public void handle(@Nullable DataDetails dataDetails) {
        if (dataDetails == null) {
            return;
        }

        log.d(dataDetails.toString());
        id = dataDetails.mpid;
        title = dataDetails.title;
        location = dataDetails.location;
        startTime = dataDetails.startTime;
        endTime = dataDetails.endTime;
        type = dataDetails.type;
    }

    // C'tor
    public MeetingPoint(@NonNull final Rtcc rtcc, @NonNull final Native nativeInterface, @NonNull final Config config) {
        // Building from a Config makes the caller host with status CREATING and lock DEFAULT
        // instead of the field default UNKNOWN. id stays null until a handle call sets it.
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.status = Status.CREATING;
        this.type = config.type;
        this.lock = Lock.DEFAULT;
        this.isHost = true;
        this.title = config.title;
        this.location = config.location;
        // Only Scheduled carries times; for Adhoc and Permanent, startTime and endTime keep their
        // default of 0.
        if (config instanceof Config.Scheduled) {
            final Config.Scheduled scheduled = (Config.Scheduled) config;
            this.endTime = scheduled.endTime;
            this.startTime = scheduled.startTime;
        }
    }

    // Only mpid is taken from the DataControl; uid and displayname are not stored. isHost stays
    // false, type and lock stay UNKNOWN, and status starts at CREATED.
    public MeetingPoint(@NonNull final Rtcc rtcc, @NonNull final Native nativeInterface, @NonNull final DataControl dataControl) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.id = dataControl.mpid;
        this.status = Status.CREATED;
    }

    // C'tor
    public MeetingPoint(@NonNull final Rtcc rtcc, @NonNull final Native nativeInterface, @NonNull final String id, boolean isHost) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.id = id;
        this.isHost = isHost;
        status = Status.CREATED;
    }

    // Getter
    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    private final Native nativeInterface;
    // Public and mutable alongside isHost(), so a write here changes what the host and attendee
    // checks see.
    public boolean isHost;

    /** MP ID. */
    private String id;

    @Nullable
    public String id() {
        return id;
    }

    /** MP URL of Host. */
    private String hostUrl;

    @Nullable
    public String urlOfHost() {
        return hostUrl;
    }

    /** MP URL of Attendee. */
    private String attendeeUrl;

    @Nullable
    public String urlOfAttendee() {
        return attendeeUrl;
    }

    /** MP Rtcc instance. */
    private final Rtcc rtcc;

    /** MP Type. */
    private Type type = Type.UNKNOWN;

    @NonNull
    public Type type() {
        return type;
    }

    /** MP Status. */
    Status status;

    @NonNull
    public Status status() {
        return status;
    }

    /** MP Locked. */
    private Lock lock = Lock.UNKNOWN;

    @NonNull
    public Lock lock() {
        return lock;
    }

    /** MP Title. */
    private String title;

    @Nullable
    public String title() {
        return title;
    }

    /** MP Location. */
    private String location;

    @Nullable
    public String location() {
        return location;
    }

    public boolean isHost() {
        return isHost;
    }

    // Always the negation of isHost, so every instance is exactly one of host or attendee.
    public boolean isAttendee() {
        return !isHost;
    }

    /** MP Start Time. */
    private int startTime;

    public int startTime() {
        return startTime;
    }

    /** MP End Time. */
    private int endTime;

    public int endTime() {
        return endTime;
    }

    // Public Interface

    public void join() {
        // Unlike join(hash), this sends JOIN with a null value and checks neither the connection,
        // the role nor the status.
        log.d("join()");

        nativeInterface.control(id, Control.JOIN);
    }

    // The only way status changes after construction; the status checks in lock, cancel, host,
    // list, details, accept, deny, invite and join(hash) read what is set here.
    public void updateStatus(@NonNull final Status status) {
        this.status = status;
    }

    public void lock(final Lock lock) {
        if (log.d()) log.d("lock(%s)", lock);

        // A null lock throws before any connection or role check, so it fails even while
        // disconnected.
        if (lock == null) throw RtccExceptions.newNullPointerException("[lock] must not be null");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointHost(log, this)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        // Maps the requested lock to a control: DEFAULT sends 9, LOCKED sends 7, AUTO_ACCEPT sends
        // 8. The lock field itself is not changed here; it changes only through updateLock.
        switch (lock) {
            case DEFAULT:
                nativeInterface.control(id, Control.DEFAULT);

                break;
            case LOCKED:
                nativeInterface.control(id, Control.LOCK);

                break;

            case AUTO_ACCEPT:
                nativeInterface.control(id, Control.AUTOACCEPT);

                break;
            default:
                // Do nothing on Lock.UNKNOWN!
                break;
        }
    }

    // Uses its own numbering, separate from Control.value: 8 becomes LOCKED, 9 AUTO_ACCEPT, 10
    // DEFAULT, and anything else UNKNOWN. For example, updateLock(7) yields UNKNOWN.
    public void updateLock(int value) {
        switch (value) {
            case 8:
                lock = Lock.LOCKED;
                break;
            case 9:
                lock = Lock.AUTO_ACCEPT;
                break;
            case 10:
                lock = Lock.DEFAULT;
                break;
            default:
                lock = Lock.UNKNOWN;
        }
    }

    public void cancel() {
        log.d("cancel()");

        // No host check here, so an attendee with the status HOSTED or CREATED can also send
        // CANCEL.
        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.CANCEL);
    }

    public void stop() {
        log.d("stop()");

        // Checks the connection and the host role but not the status, so STOP is sent even from
        // CREATING or STOPPED.
        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointHost(log, this)) return;

        nativeInterface.control(id, Control.STOP);
    }

    public void host() {
        log.d("host()");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointHost(log, this)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        nativeInterface.control(id, Control.HOST);
    }

    public void list() {
        log.d("list()");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointHost(log, this)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.LIST);
    }

    public void list2() {
        // Sends LIST2 (26) with no connection, role or status check, unlike list().
        log.d("list2()");
        nativeInterface.control(id, Control.LIST2);
    }

    public void details() {
        log.d("details()");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointHost(log, this)) return;
        // The only status check here that also admits CREATING. For a Config-built instance whose
        // id has not yet been set by handle, get receives null.
        if (!enforceMeetingPointStatus(log, this, Status.CREATING, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.get(id);
    }

    public void accept(String uid) {
        if (log.d()) log.d("accept(%s)", uid);

        // A null uid throws before the connection check. There is no host check, so both roles may
        // accept.
        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.ACCEPT, uid);
    }

    public void acceptOneToOne(String uid) {
        // Logs the same "accept" tag as accept(), so the two are not told apart in the debug log.
        if (log.d()) log.d("accept(%s)", uid);

        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.ACCEPT_ONE_TO_ONE, uid);
    }

    public void cancel(final String uid) {
        if (log.d()) log.d("cancel(%s)", uid);

        // This overload targets one uid through CANCEL with a value, whereas cancel() sends CANCEL
        // with null.
        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.CANCEL, uid);
    }

    public void deny(String uid) {
        if (log.d()) log.d("deny(%s)", uid);

        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        nativeInterface.control(id, Control.DENY, uid);
    }

    public void invite(@Size(min = 1) final String... uids) {
        if (log.d()) log.d("invite(%s)", Arrays.toString(uids));

        // A null or empty varargs array throws at once, before the connection and status checks.
        if (Utils.isVarargsNullOrEmpty(uids))
            throw RtccExceptions.newNullPointerException("[uids] must not be null");

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED))
            return;

        // The consolidated array is checked separately for null and for empty, so input that
        // passed the varargs check can still end here with only an error log and nothing sent.
        final String[] uidsChecked = consolidateUidInput(uids, log);

        if (uidsChecked == null) {
            log.e("[uids] must not be null");

            return;
        }

        if (uidsChecked.length == 0) {
            log.e("[uids] must not be empty");

            return;
        }

        // One native call per uid: invite("a", "b") makes two INVITE control calls with the same
        // id.
        for (final String uid : uidsChecked) {
            nativeInterface.control(id, Control.INVITE, uid);
        }
    }

    public void joinMeeting(final String entries) {
        log.d("joinMeeting()");

        // Sends JOIN with the given entries as its value and with no connection, role or status
        // check.
        nativeInterface.control(id, Control.JOIN, entries);
    }

    public void join(final String hash) {
        log.d("join(%s)", hash);

        // An invalid hash throws IllegalArgumentException before any connection check. After that
        // the caller must be an attendee, not the host.
        if (!Input.HASH.isValid(hash))
            throw new IllegalArgumentException(String.format("[hash] must be [%s] but is [%s]", Input.HASH, hash));

        if (!enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!enforceMeetingPointAttendee(log, this)) return;
        if (!enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        nativeInterface.control(id, Control.JOIN_WITH_HASH, hash);
    }


    /** Call this Meeting Point. */
    public void call() {
        // Same as call(parameters) with a freshly built default Call.Parameters.
        rtcc.call().create(this, new Call.Parameters());
    }

    /**
     * Call this Meeting Point using the specified parameters.
     *
     * @param parameters The parameters to use.
     */
    public void call(final Call.Parameters parameters) {
        // A null parameters throws before any call is created.
        if (parameters == null) throw RtccExceptions.newNullPointerException("[parameters] must not be null");

        rtcc.call().create(this, parameters);
    }

}
