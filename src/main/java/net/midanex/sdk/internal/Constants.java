/*
 * Groups integer codes into nested holder classes, one per category, each with a static valueOf
 * that turns a code back into the name of its constant. Lookups are per category: 128 is ERROR in
 * both MeetingPointConfig and MeetingPointControl, while SIX_DIGITS is 65531 in CallType but 6 in
 * UserType, so the caller must pick the right class. A code with no case yields null, except in
 * DataChannelType, which falls back to hex digits. The classes hold only constants and static
 * methods.
 */
package net.midanex.sdk.internal;

public final class Constants {

    /**
     * Codes in the Event category; valueOf covers all four, so valueOf(4352) returns
     * "CONNECTION_STATUS" and valueOf(0) returns null.
     */
    public static final class Event {
        public static final int AUTHENTICATION_NEEDED = 4608;
        public static final int CONNECTION_STATUS = 4352;
        public static final int MEDIALOGCHUNKAVAILABLE = 5888;
        public static final int URISIPSTATUS = 5376;

        /**
         * Switch cases must be compile-time constants, which these static final ints are; giving
         * two cased constants in one switch the same value would stop the class from compiling.
         */
        public static String valueOf(int value) {
            switch (value) {
                case AUTHENTICATION_NEEDED:
                    return "AUTHENTICATION_NEEDED";
                case CONNECTION_STATUS:
                    return "CONNECTION_STATUS";
                case MEDIALOGCHUNKAVAILABLE:
                    return "MEDIALOGCHUNKAVAILABLE";
                case URISIPSTATUS:
                    return "URISIPSTATUS";
                default:
                    // Callers must be ready for null: string concatenation prints it as "null",
                    // while calling a method on it throws.
                    return null;
            }
        }
    }

    /**
     * Every constant here has a matching case, so valueOf is a full reverse lookup for this class;
     * e.g. valueOf(4480) returns "STATUS_CONNECTION_OK" and valueOf(4481) returns
     * "STATUS_CONNECTION_NOK".
     */
    public static final class ConnectionStatus {
        public static final int AUTHENTICATED = 4448;
        public static final int CONNECTED = 4384;
        public static final int DISCONNECTED = 4368;
        public static final int HAP_ERROR = 4515;
        public static final int SERVERUNREACHABLE = 4432;
        public static final int SIP_NOK = 4545;
        public static final int SIP_OK = 4544;
        public static final int SPEEDTEST_ERROR = 4516;
        public static final int SPEEDTEST_OK = 4519;
        public static final int STATUS_CONNECTION_NOK = 4481;
        public static final int STATUS_CONNECTION_OK = 4480;

        /**
         * The cases follow no numeric order; a switch on int matches by value, so their order does
         * not change the result.
         */
        public static String valueOf(int value) {
            switch (value) {
                case DISCONNECTED:
                    return "DISCONNECTED";
                case CONNECTED:
                    return "CONNECTED";
                case AUTHENTICATED:
                    return "AUTHENTICATED";
                case SERVERUNREACHABLE:
                    return "SERVERUNREACHABLE";
                case STATUS_CONNECTION_OK:
                    return "STATUS_CONNECTION_OK";
                case STATUS_CONNECTION_NOK:
                    return "STATUS_CONNECTION_NOK";
                case SIP_OK:
                    return "SIP_OK";
                case SIP_NOK:
                    return "SIP_NOK";
                case HAP_ERROR:
                    return "HAP_ERROR";
                case SPEEDTEST_ERROR:
                    return "SPEEDTEST_ERROR";
                case SPEEDTEST_OK:
                    return "SPEEDTEST_OK";
                default:
                    return null;
            }
        }
    }

    /**
     * Holds a single code; valueOf returns its name for 4640 and null for anything else.
     */
    public static final class AuthenticationNeeded {
        public static final int AUTH_NEEDED_BAD_AUTH = 4640;

        public static String valueOf(int value) {
            switch (value) {
                case AUTH_NEEDED_BAD_AUTH:
                    return "AUTH_NEEDED_BAD_AUTH";
                default:
                    return null;
            }
        }
    }

    /**
     * valueOf names twelve of these seventeen codes; AUDIO_START, AUDIO_STOP,
     * CALL_CAPABILITIES_NGASVG, CAPABILITIES_NGA and CONFERENCE_TRANSLATION have no case, so
     * valueOf returns null for 37123, 37124, 1024, 512 and 29187.
     */
    public static final class Call {
        public static final int AUDIO_START = 37123;
        public static final int AUDIO_STOP = 37124;
        public static final int CALL_CAPABILITIES_NGASVG = 1024;
        public static final int CALL_CREATED = 24832;
        public static final int CALL_STATUS = 28928;
        public static final int CAPABILITIES_NGA = 512;
        public static final int CONFERENCE_TRANSLATION = 29187;
        public static final int FLOORLIST = 29184;
        public static final int PARTICIPANTCHANGE = 29186;
        public static final int PARTICIPANTLIST = 29185;
        public static final int REMOTECAPS = 29952;
        public static final int SHARE_START = 37635;
        public static final int SHARE_STOP = 37636;
        public static final int SIP_ID = 29440;
        public static final int VIDEO_PROFILE = 37392;
        public static final int VIDEO_START = 37424;
        public static final int VIDEO_STOP = 37440;

        public static String valueOf(int value) {
            switch (value) {
                case CALL_CREATED:
                    return "CALL_CREATED";
                case VIDEO_PROFILE:
                    return "VIDEO_PROFILE";
                case CALL_STATUS:
                    return "CALL_STATUS";
                case VIDEO_START:
                    return "VIDEO_START";
                case VIDEO_STOP:
                    return "VIDEO_STOP";
                case SHARE_START:
                    return "SHARE_START";
                case SHARE_STOP:
                    return "SHARE_STOP";
                case FLOORLIST:
                    return "FLOORLIST";
                case PARTICIPANTLIST:
                    return "PARTICIPANTLIST";
                case PARTICIPANTCHANGE:
                    return "PARTICIPANTCHANGE";
                case REMOTECAPS:
                    return "REMOTECAPS";
                case SIP_ID:
                    return "SIP_ID";
                default:
                    return null;
            }
        }
    }

    /**
     * All four codes are cased. SIX_DIGITS here is 65531, a different value from
     * UserType.SIX_DIGITS (6), so CallType.valueOf(6) returns null.
     */
    public static final class CallType {
        public static final int ATTENDEE = 65533;
        public static final int HOST = 65534;
        public static final int PHONE = 65535;
        public static final int SIX_DIGITS = 65531;

        public static String valueOf(int value) {
            switch (value) {
                case ATTENDEE:
                    return "ATTENDEE";
                case PHONE:
                    return "PHONE";
                case HOST:
                    return "HOST";
                case SIX_DIGITS:
                    return "SIX_DIGITS";
                default:
                    return null;
            }
        }
    }

    /**
     * valueOf names thirteen of the fifteen codes, e.g. valueOf(28976) returns "ACTIVE";
     * PEER_DISCONNECTED (29120) and PEER_RECONNECTED (29121) have no case and return null.
     */
    public static final class CallStatus {
        public static final int ACTIVE = 28976;
        public static final int ACTIVE_DRIVER = 28978;
        public static final int ACTIVE_WEBRTC = 28977;
        public static final int DEAD_PARTY = 28994;
        public static final int ENDED = 28992;
        public static final int INCOMING = 28944;
        public static final int LOCAL_ENDED = 28993;
        public static final int PAUSED = 29024;
        public static final int PEER_DISCONNECTED = 29120;
        public static final int PEER_RECONNECTED = 29121;
        public static final int PROCEEDING = 29008;
        public static final int RECORD_PAUSED = 29089;
        public static final int RECORD_STARTED = 29088;
        public static final int RECORD_STOPPED = 29104;
        public static final int RINGING = 28960;

        public static String valueOf(int value) {
            switch (value) {
                case INCOMING:
                    return "INCOMING";
                case ACTIVE:
                    return "ACTIVE";
                case ACTIVE_WEBRTC:
                    return "ACTIVE_WEBRTC";
                case ACTIVE_DRIVER:
                    return "ACTIVE_DRIVER";
                case ENDED:
                    return "ENDED";
                case RINGING:
                    return "RINGING";
                case LOCAL_ENDED:
                    return "LOCAL_ENDED";
                case PAUSED:
                    return "PAUSED";
                case PROCEEDING:
                    return "PROCEEDING";
                case RECORD_STARTED:
                    return "RECORD_STARTED";
                case RECORD_PAUSED:
                    return "RECORD_PAUSED";
                case RECORD_STOPPED:
                    return "RECORD_STOPPED";
                case DEAD_PARTY:
                    return "DEAD_PARTY";
                default:
                    return null;
            }
        }
    }

    /**
     * Three consecutive codes, SEND 37377, RECV 37378 and BOTH 37379, all with cases in valueOf.
     */
    public static final class Direction {
        public static final int BOTH = 37379;
        public static final int RECV = 37378;
        public static final int SEND = 37377;

        public static String valueOf(int value) {
            switch (value) {
                case SEND:
                    return "SEND";
                case RECV:
                    return "RECV";
                case BOTH:
                    return "BOTH";
                default:
                    return null;
            }
        }
    }

    /**
     * Codes 0 to 3, all cased, so valueOf(2) returns "MHD" and valueOf(4) returns null.
     */
    public static final class Profile {
        public static final int HD = 3;
        public static final int MD = 1;
        public static final int MHD = 2;
        public static final int SD = 0;

        public static String valueOf(int value) {
            switch (value) {
                case SD:
                    return "SD";
                case MD:
                    return "MD";
                case MHD:
                    return "MHD";
                case HD:
                    return "HD";
                default:
                    return null;
            }
        }
    }

    /**
     * Codes 0 through 9, each with a case, so valueOf returns a name for any value in that range
     * and null outside it, e.g. valueOf(9) is "LINUX" and valueOf(10) is null.
     */
    public static final class DeviceType {
        public static final int APAD = 5;
        public static final int APHONE = 6;
        public static final int CONVERSATIONS = 8;
        public static final int ERROR = 7;
        public static final int IPAD = 3;
        public static final int IPHONE = 4;
        public static final int LINUX = 9;
        public static final int MAC = 2;
        public static final int PC = 1;
        public static final int UNKNOWN = 0;

        public static String valueOf(int value) {
            switch (value) {
                case UNKNOWN:
                    return "UNKNOWN";
                case PC:
                    return "PC";
                case MAC:
                    return "MAC";
                case IPAD:
                    return "IPAD";
                case IPHONE:
                    return "IPHONE";
                case APAD:
                    return "APAD";
                case APHONE:
                    return "APHONE";
                case ERROR:
                    return "ERROR";
                case CONVERSATIONS:
                    return "CONVERSATIONS";
                case LINUX:
                    return "LINUX";
                default:
                    return null;
            }
        }
    }

    /**
     * Values 0, 1, 2 and 6 are named; 3, 4 and 5 have no constant, and valueOf returns null for
     * them.
     */
    public static final class UserType {
        public static final int EXTERNAL = 1;
        public static final int INTERNAL = 0;
        public static final int SIX_DIGITS = 6;
        public static final int SUFFIX = 2;

        public static String valueOf(int value) {
            switch (value) {
                case INTERNAL:
                    return "INTERNAL";
                case EXTERNAL:
                    return "EXTERNAL";
                case SUFFIX:
                    return "SUFFIX";
                case SIX_DIGITS:
                    return "SIX_DIGITS";
                default:
                    return null;
            }
        }
    }

    /**
     * Shares its simple name with the event base class in net.midanex.sdk.event.meetingpoint, so
     * code using both needs a qualified name. valueOf covers CONFIG and CONTROL only; MP_LIST
     * (12320) has no case and returns null.
     */
    public static final class MeetingPointEvent {
        public static final int CONFIG = 12288;
        public static final int CONTROL = 12304;
        public static final int MP_LIST = 12320;

        public static String valueOf(int value) {
            switch (value) {
                case CONFIG:
                    return "CONFIG";
                case CONTROL:
                    return "CONTROL";
                default:
                    return null;
            }
        }
    }

    /**
     * Three codes 0 to 2, all cased; valueOf(1) returns "SCHEDULED".
     */
    public static final class MeetingPointType {
        public static final int ADHOC = 2;
        public static final int PERMANENT = 0;
        public static final int SCHEDULED = 1;

        public static String valueOf(int value) {
            switch (value) {
                case PERMANENT:
                    return "PERMANENT";
                case SCHEDULED:
                    return "SCHEDULED";
                case ADHOC:
                    return "ADHOC";
                default:
                    return null;
            }
        }
    }

    /**
     * Codes 1 to 5 plus ERROR at 128, all cased. The same 128 is MeetingPointControl.ERROR, so the
     * number alone does not tell which category produced it.
     */
    public static final class MeetingPointConfig {
        public static final int CREATED = 1;
        public static final int DELETED = 4;
        public static final int DETAILS = 5;
        public static final int ERROR = 128;
        public static final int UPDATED = 2;
        public static final int URL = 3;

        public static String valueOf(int value) {
            switch (value) {
                case CREATED:
                    return "CREATED";
                case UPDATED:
                    return "UPDATED";
                case URL:
                    return "URL";
                case DELETED:
                    return "DELETED";
                case DETAILS:
                    return "DETAILS";
                case ERROR:
                    return "ERROR";
                default:
                    return null;
            }
        }
    }

    /**
     * valueOf covers eleven of the fourteen codes; HOSTED_ONE_TO_ONE (16), HOSTED_BROADCAST (32)
     * and HOSTED_BY_HOST (48) have no case and return null.
     */
    public static final class MeetingPointControl {
        public static final int ACCEPTED = 2;
        public static final int AUTOACCEPT = 9;
        public static final int CANCELLED = 4;
        public static final int DEFAULT = 10;
        public static final int DENIED = 3;
        public static final int ERROR = 128;
        public static final int HOSTED = 1;
        public static final int HOSTED_BROADCAST = 32;
        /**
         * 48 equals 16 | 32, the two codes above combined; valueOf and valueOfMeeting compare
         * exact values and test no bits.
         */
        public static final int HOSTED_BY_HOST = 48;
        public static final int HOSTED_ONE_TO_ONE = 16;
        public static final int INVITED = 7;
        public static final int LOCKED = 8;
        public static final int REQUESTED = 6;
        public static final int STOPPED = 5;

        public static String valueOf(int value) {
            switch (value) {
                case HOSTED:
                    return "HOSTED";
                case ACCEPTED:
                    return "ACCEPTED";
                case DENIED:
                    return "DENIED";
                case CANCELLED:
                    return "CANCELLED";
                case STOPPED:
                    return "STOPPED";
                case REQUESTED:
                    return "REQUESTED";
                case INVITED:
                    return "INVITED";
                case LOCKED:
                    return "LOCKED";
                case ERROR:
                    return "ERROR";
                case AUTOACCEPT:
                    return "AUTOACCEPT";
                case DEFAULT:
                    return "DEFAULT";
                default:
                    return null;
            }
        }

        /**
         * A second, narrower lookup with its own text for six codes: 1 gives "hosted", 2
         * "accepted", 3 "denied", 4 "meetingcancelled", 5 "STOPPED" and 6 "pending". Every other
         * code, including INVITED, LOCKED and ERROR, returns null.
         */
        public static String valueOfMeeting(int value) {
            switch (value) {
                case HOSTED:
                    return "hosted";
                case ACCEPTED:
                    return "accepted";
                case DENIED:
                    return "denied";
                case CANCELLED:
                    return "meetingcancelled";
                case STOPPED:
                    return "STOPPED";
                case REQUESTED:
                    return "pending";
                default:
                    return null;
            }
        }
    }

    /**
     * valueOf covers twelve of the fourteen codes; ACCEPT_ONE_TO_ONE (18) and LIST2 (26) return
     * null. These numbers differ from MeetingPointControl's (9 is DEFAULT here but AUTOACCEPT
     * there) and from ErrorEvent.Action ordinals (HOST is 0 here but ordinal 1 there), so none of
     * them can be converted by position.
     */
    public static final class MeetingPointAction {
        public static final int ACCEPT = 2;
        public static final int ACCEPT_ONE_TO_ONE = 18;
        public static final int AUTOACCEPT = 8;
        public static final int CANCEL = 4;
        public static final int DEFAULT = 9;
        public static final int DENY = 3;
        public static final int HOST = 0;
        public static final int INVITE = 6;
        public static final int JOIN = 1;
        /**
         * 17 is JOIN (1) plus 16; since matching is by exact value, valueOf(17) returns
         * "JOIN_WITH_HASH", never "JOIN".
         */
        public static final int JOIN_WITH_HASH = 17;
        public static final int LIST = 10;
        public static final int LIST2 = 26;
        public static final int LOCK = 7;
        public static final int STOP = 5;

        public static String valueOf(int value) {
            switch (value) {
                case HOST:
                    return "HOST";
                case JOIN:
                    return "JOIN";
                case ACCEPT:
                    return "ACCEPT";
                case DENY:
                    return "DENY";
                case CANCEL:
                    return "CANCEL";
                case STOP:
                    return "STOP";
                case INVITE:
                    return "INVITE";
                case LOCK:
                    return "LOCK";
                case AUTOACCEPT:
                    return "AUTOACCEPT";
                case DEFAULT:
                    return "DEFAULT";
                case LIST:
                    return "LIST";
                case JOIN_WITH_HASH:
                    return "JOIN_WITH_HASH";
                default:
                    return null;
            }
        }
    }

    /**
     * Codes 0 to 2, all cased; valueOf(2) returns "ALREADY_REGISTERED".
     */
    public static final class RegistrationStatus {
        public static final int ALREADY_REGISTERED = 2;
        public static final int REGISTERED = 1;
        public static final int UNREGISTERED = 0;

        public static String valueOf(int value) {
            switch (value) {
                case UNREGISTERED:
                    return "UNREGISTERED";
                case REGISTERED:
                    return "REGISTERED";
                case ALREADY_REGISTERED:
                    return "ALREADY_REGISTERED";
                default:
                    return null;
            }
        }
    }

    /**
     * The one category whose valueOf never returns null: an unknown code falls back to
     * Integer.toHexString.
     */
    public static final class DataChannelType {
        public static final int ACK = 8240;
        public static final int IN_BAND = 8208;
        public static final int OUT_OF_BAND = 8192;

        public static String valueOf(int value) {
            switch (value) {
                case OUT_OF_BAND:
                    return "OUT_OF_BAND";
                case IN_BAND:
                    return "IN_BAND";
                case ACK:
                    return "ACK";
                default:
                    // Lowercase hex without a 0x prefix, e.g. 8193 gives "2001"; a negative code
                    // prints as its 32-bit two's-complement form, so -1 gives "ffffffff".
                    return Integer.toHexString(value);
            }
        }
    }
}
