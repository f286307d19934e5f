/*
 * Checks data-channel messages and passes them to native code, and turns native callbacks into bus
 * events plus JSON meeting callbacks. The single-recipient send, sendInBand and ack throw on bad
 * arguments first. After that they return false when the connection, user or call state is wrong,
 * and only then hand the bytes to a Native implementation. The JNI implementation queues every
 * native call on one single-thread executor, so calls run one at a time in submission order, off
 * the caller's thread. The incoming handle* methods are synchronized on the module, so their event
 * posts and callbacks never interleave.
 */
package net.midanex.sdk;

import android.util.Base64;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.midanex.sdk.event.datachannel.DataChannelAckEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

public class DataChannelModule {

    /**
     * Upper bound in bytes, measured after payloadToByteArray, that the single-recipient send and
     * sendInBand enforce at runtime. For example, a 1537-byte payload throws
     * IllegalArgumentException.
     */
    public static final int MAX_SIZE_DATA_CHANNEL = 1536;

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.DATA_CHANNEL);


    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;

    /**
     * Shared zero-length result that payloadToByteArray returns for unsupported payload types.
     */
    @NonNull
    private static final byte[] EMPTY_ARRAY = new byte[0];

    public DataChannelModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * A String is encoded with the platform default charset, because getBytes() is called with no
     * argument. A byte[] is returned as the same array reference, so later changes by the caller
     * are visible. Any other type, including null (instanceof is false for null), yields
     * EMPTY_ARRAY.
     */
    @NonNull
    public static byte[] payloadToByteArray(Object payload) {
        if (payload instanceof String) {
            return ((String) payload).getBytes();
        }

        if (payload instanceof byte[]) {
            return ((byte[]) payload);
        }

        return EMPTY_ARRAY;
    }

    /**
     * Used for debug logging. Null stays null, a byte[] is decoded with the default charset, and
     * anything else goes through String.valueOf.
     */
    public static String payloadToString(Object payload) {
        if (payload == null) return null;
        if (payload instanceof byte[]) {
            return new String(((byte[]) payload));
        }
        return String.valueOf(payload);
    }

    @CheckResult
    public boolean ack(String uid, int id, @IntRange(from = 0, to = 255) int flag) {
        if (log.d())
            log.d("ack(uid=%s, id=%d, flag=%d)", uid, id, flag);
        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");
        if (!Input.UID.isValid(uid))
            throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
        if (flag > 255 || flag < 0)
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.ENGLISH, "[flag] must be in range [0 - 255] but is [%d]", flag));

        // Argument checks come before state checks, so bad input throws even while disconnected.
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return false;
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) return false;

        return nativeInterface.ack(uid, id,flag);
    }

    /**
     * Posts the ack event, then sends a JSON callback. For example, id 7, status 0 and uid "bob"
     * give {"evt": "ackmessage","uid": "bob","id":7,"status": 0 }.
     */
    public synchronized void handleAck(int id, int status, String uid) {

        rtcc.bus.post(new DataChannelAckEvent(this, id, status, uid));

        rtcc.sendMeetingCallBack("{\"evt\": \"ackmessage\",\"uid\": \"" + uid +
                "\",\"id\":" + id + ",\"status\": " + status + " }");
    }

    /**
     * The raw bytes go to the meeting callback before the bus event is posted, in that order.
     */
    public synchronized void handleInBand(byte[] message) {

        rtcc.sendMeetingDataChannelInBandEvent(message);

        rtcc.bus.post(new DataChannelInBandEvent(this, message));
    }

    /**
     * The event carries the raw bytes. The callback carries them Base64-encoded with NO_WRAP, so
     * the JSON string has no line breaks; for example, the bytes of "hi" become "aGk=".
     */
    public synchronized void handleOutBand(int id, String from, byte[] payload) {
        
        rtcc.bus.post(new DataChannelOutOfBandEvent(this, id, from, payload));

        String message= Base64.encodeToString(payload,Base64.NO_WRAP);
        rtcc.sendMeetingCallBack("{\"evt\":\"dcmessage\",\"uid\": \""+from+"\",\"id\":"+id+",\"msg\": \""+message+"\"}");
    }

    /**
     * Checks run in this order: null payload, payload type, byte length, null uid, uid format,
     * then connection and registration state. For example, a 2000-character ASCII String converts
     * to 2000 bytes and throws before the uid is looked at.
     */
    @CheckResult
    public boolean send(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload, long id, String uid) {
        if (log.d())
            log.d("send(payload=%s, id=%d, uid=%s)", payloadToString(payload), id, uid);


        if (payload == null) throw RtccExceptions.newNullPointerException("[payload] must not be null");
        if (!isValidMessageType(payload) )
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
            // Conversion happens before the size check, so the limit counts encoded bytes, not
            // characters; multibyte characters use up more of the 1536.
            byte[] message=payloadToByteArray(payload);
        if (message.length > MAX_SIZE_DATA_CHANNEL)
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, message.length));
        if (uid == null) throw RtccExceptions.newNullPointerException("[uid] must not be null");
        if (!Input.UID.isValid(uid))
            throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return false;
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) return false;

        return nativeInterface.send(message, id, uid);
    }

    /**
     * Takes no recipient. Instead of a registered user, it needs a CONNECTED Rtcc and an existing
     * call in ACTIVE status; if either is missing it returns false.
     */
    @CheckResult
    public boolean sendInBand(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload) {
        if (log.d()) log.d("sendInBand(payload=%s)", payloadToString(payload));

        if (payload == null) throw RtccExceptions.newNullPointerException("[payload] must not be null");
        if (!isValidMessageType(payload) )
            throw RtccExceptions.newIllegalArgumentException("[payload] type must be String or String[]");
            byte[] message=payloadToByteArray(payload);

        if (message.length > MAX_SIZE_DATA_CHANNEL)
            throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, message.length));

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return false;
        // The call is read from rtcc first; enforceCall then checks rtcc, and enforceCallStatus
        // requires that call to be ACTIVE.
        Call call = rtcc.call().get();
        if (!Preconditions.enforceCall(log, rtcc)) return false;
        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) return false;

        return nativeInterface.sendInBand(message);
    }

    /**
     * Converts the message with payloadToByteArray (a null message becomes an empty array) and
     * forwards it to Native directly, without the argument or state checks the other send methods
     * apply.
     */
    public boolean sendMpi(@NonNull String mpi,long idMessage,String message){

       byte byte_message[]= payloadToByteArray(message);
       return nativeInterface.sendMpi(mpi,idMessage,byte_message);
    }
    /**
     * Only a null payload throws here. An unsupported payload type becomes an empty array rather
     * than an error. The uids are passed through Utils.consolidateUidInput before the connection
     * and registration checks.
     */
    @CheckResult
    public boolean send(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload, long id, String... uids) {
        if (log.d())
            log.d("send(payload=%s, id=%d, uids=%s)", payloadToString(payload), id, Arrays.toString(uids));

        if (payload == null) throw RtccExceptions.newNullPointerException("[payload] must not be null");

        byte[] message = payloadToByteArray(payload);

        String[] resolvedUids = Utils.consolidateUidInput(uids, log);

        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return false;
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) return false;

        return nativeInterface.send(message, id, resolvedUids);
    }

    /**
     * Accepts exactly String and byte[]. Both single-recipient send and sendInBand use it.
     */
    private static boolean isValidMessageType(Object value) {
        return (value instanceof String || value instanceof byte[]);
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }


    /**
     * Boundary to the native layer; the constructor takes any implementation, so another one can
     * replace JNI.
     */
    public interface Native {
        /**
         * Shared instance with one single-thread executor. Every method queues its Jni call and
         * returns true immediately, so true means queued, not delivered.
         */
        Native JNI = new Native() {
            private final ExecutorService executorService = Executors.newSingleThreadExecutor();

            @Override
            public boolean send(final byte[] payload, final long id, final String uid) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendOutOfBand(payload, id, uid);
                    }
                });
                return true;
            }

            @Override
            public boolean send(final byte[] payload, final long id, final String[] uids) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendOutOfBandMulti(payload, id, uids);
                    }
                });
                return true;
            }

            @Override
            public boolean ack(final String uid,final int id, final int flag) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelAck(uid, id, flag);
                    }
                });
                return true;
            }

            @Override
            public boolean sendInBand(final byte[] payload) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendInBand(payload);
                    }
                });
                return true;
            }

            @Override
            public boolean sendMpi(@NonNull final String mpi, final long messageId, @NonNull final byte[] message) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nSendDCMessageMPI(mpi, messageId, message);
                    }
                });
                return true;
            }
        };

        boolean send(byte[] payload, long id, String uid);

        boolean send(byte[] payload, long id, String[] uids);

        boolean ack(String uid, int id, int flag);

        boolean sendInBand(byte[] payload);

        boolean sendMpi(@NonNull String mpi, long messageId, @NonNull byte[] message);

    }
    /**
     * Delegates to the varargs send, passing the array as the varargs array itself.
     */
    public boolean sendMulti(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload, long id, String[] uids)
    {
        return send(payload,id,uids);
    }
}
