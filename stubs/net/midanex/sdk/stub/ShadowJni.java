// Stand-in for the native RTCC engine (libRtcc.so behind net.midanex.sdk.Jni): a Robolectric shadow that keeps the session, calls, data channel, presence, roster, ACD and meeting points in memory, with simulated peers (RtccPeer), and answers through Rtcc's jni_*CB callbacks on its own ordered thread.
package net.midanex.sdk.stub;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import net.midanex.sdk.Call;
import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Frame;
import net.midanex.sdk.FrameCache;
import net.midanex.sdk.Jni;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.internal.Constants;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

@Implements(value = Jni.class, isInAndroidSdk = false)
public class ShadowJni {

    // Call states (Call.updateStatus), call kinds and conference codes the Java side waits for.
    static final int CALL_CREATED = Constants.Call.CALL_CREATED, CALL_STATUS = Constants.Call.CALL_STATUS, CALL_SIP = Constants.Call.SIP_ID, CALL_SENTENCE = Constants.Call.CONFERENCE_TRANSLATION, CALL_CAPS = Constants.Call.REMOTECAPS;
    static final int PROCEEDING = Constants.CallStatus.PROCEEDING, RINGING = Constants.CallStatus.RINGING, ACTIVE = Constants.CallStatus.ACTIVE_WEBRTC, ENDED_REMOTE = Constants.CallStatus.ENDED, ENDED_LOCAL = Constants.CallStatus.LOCAL_ENDED;
    static final int REC_STARTED = Constants.CallStatus.RECORD_STARTED, REC_PAUSED = Constants.CallStatus.RECORD_PAUSED, REC_STOPPED = Constants.CallStatus.RECORD_STOPPED;
    static final int DIR_SEND = Constants.Direction.SEND, DIR_RECV = Constants.Direction.RECV, DIR_BOTH = Constants.Direction.BOTH;
    static final int MP_CONFIG = Constants.MeetingPointEvent.CONFIG, MP_CONTROL = Constants.MeetingPointEvent.CONTROL, MP_LIST = Constants.MeetingPointEvent.MP_LIST;
    static final long CONNECT_MS = 20, ANSWER_MS = 200;

    /** Accepts a registration JWT; the platform's stand-in may replace it to accept only the tokens it issued. */
    public static volatile Predicate<String> jwtCheck = jwt -> claims(jwt) != null;

    static final Object LOCK = new Object();
    private static final ExecutorService engine = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "rtcc-engine");
        t.setDaemon(true);
        return t;
    });
    private static volatile long latencyMicros, lastDone;
    private static int callIds;

    static Session session;
    static final Map<String, Mp> meetingPoints = new LinkedHashMap<>();
    private static String analytics = "{}";

    static final class Session {
        final Rtcc rtcc;
        final String jwt, hap;
        String uid, sid, displayName;
        boolean connected, registering, registered;
        int presence;
        final Set<String> roster = new LinkedHashSet<>();
        CallState call;
        long[] acd; // mask, value of the waiting ACD request
        final List<String> log = new ArrayList<>();

        Session(Rtcc rtcc, String jwt, String hap) {
            this.rtcc = rtcc;
            this.jwt = jwt;
            this.hap = hap;
        }
    }

    static final class CallState {
        final int id;
        final String key, mpid;
        final boolean incoming, conference, admin;
        RtccPeer peer; // the remote of a one-to-one call
        final List<Part> parts = new ArrayList<>(); // conference: the local participant first
        boolean active, video, sending, translating;
        int nextPid = 2, sentence, framesOut, framesIn, bytesIn, messagesOut;
        String sipId, recording;
        Bitmap peerShare;
        long lastFrame, lastShare;

        CallState(String key, String mpid, boolean incoming, boolean conference, boolean admin) {
            this.id = ++callIds;
            this.key = key;
            this.mpid = mpid;
            this.incoming = incoming;
            this.conference = conference;
            this.admin = admin;
        }
    }

    static final class Part {
        final int id;
        final String uid, dn;
        final RtccPeer peer;
        boolean deaf, mute, admin, locked;

        Part(int id, String uid, String dn, RtccPeer peer, boolean admin) {
            this.id = id;
            this.uid = uid;
            this.dn = dn;
            this.peer = peer;
            this.admin = admin;
        }

        Participant temporary() {
            return Participant.createTemporary(id, uid, dn, deaf, mute, admin, peer == null || peer.sendsVideo, false, locked);
        }
    }

    static final class Mp {
        final String mpid;
        String host; // uid of the host, local or peer
        int lock = 10; // 8 locked, 9 auto-accept, 10 default
        final Map<String, String> pending = new LinkedHashMap<>(); // requester uid -> display name
        final Set<String> accepted = new LinkedHashSet<>();
        boolean oneToOne;

        Mp(String mpid) {
            this.mpid = mpid;
        }
    }

    // ---- engine thread --------------------------------------------------------------------

    static void post(Runnable callback) {
        final long queued = System.nanoTime();
        engine.execute(() -> {
            // the delivery delay: how long the callback waited beyond the callbacks queued before it
            latencyMicros = (latencyMicros + (System.nanoTime() - Math.max(queued, lastDone)) / 1000) / 2;
            try {
                callback.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            lastDone = System.nanoTime();
        });
    }

    /** Waits until the engine and the call-control and data-channel threads have handled everything queued so far. */
    public static void idle() {
        try {
            for (int i = 0; i < 4; i++) {
                flushSender();
                Call.Native.JNI.executor().submit(() -> { }).get(5, TimeUnit.SECONDS);
                engine.submit(() -> { }).get(5, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits for the data-channel messages that the SDK has queued for the engine so far. */
    private static void flushSender() throws Exception {
        final java.lang.reflect.Field sender = DataChannelModule.Native.JNI.getClass().getDeclaredField("executorService");
        sender.setAccessible(true);
        ((ExecutorService) sender.get(DataChannelModule.Native.JNI)).submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    static boolean registered() {
        return session != null && session.registered;
    }

    static void log(String event) {
        if (session != null) session.log.add(System.currentTimeMillis() + " " + event);
    }

    // ---- connection -------------------------------------------------------------------------

    @Implementation
    protected static void nConnect(Rtcc rtcc, int clientType, int major, int minor, boolean usapTurnDisabled,
                                   boolean localUdpDisabled, boolean attendeeSslPlugin, boolean advancedAnnotations,
                                   String liveTranslationLanguage, String sdkVersion, String hardware, String appVersion,
                                   String packageName, String hap, String networkType, String carrier, String jwt, int deviceType) {
        connect(rtcc, jwt, hap);
    }

    @Implementation
    protected static void nConnectMeeting(Rtcc rtcc, String userName, String password, String meetingpointId, int deviceType,
                                          int meetingpointRole, String host, int port, boolean secure) {
        connect(rtcc, null, host);
    }

    private static void connect(Rtcc rtcc, String jwt, String hap) {
        final Session s;
        synchronized (LOCK) {
            s = session = new Session(rtcc, jwt, hap);
            log("connect hap=" + hap);
        }
        post(() -> {
            try {
                Thread.sleep(CONNECT_MS); // reaching the cloud takes a moment; Rtcc finishes connect() meanwhile
            } catch (InterruptedException e) {
                return;
            }
            s.connected = true;
            rtcc.jni_eventCB(Constants.Event.CONNECTION_STATUS, Constants.ConnectionStatus.SPEEDTEST_OK, null);
        });
        // Rtcc registers from the 4519 callback when it holds a JWT; otherwise the JWT of the connect registers.
        post(() -> {
            if (!s.registering && s.jwt != null && session == s) register(s, s.jwt, false);
        });
    }

    @Implementation
    protected static int nRegisterJWT(String jwt) {
        synchronized (LOCK) {
            return session == null ? -1 : register(session, jwt, false);
        }
    }

    @Implementation
    protected static void nRegisterForTests() {
        synchronized (LOCK) {
            if (session != null) register(session, null, true);
        }
    }

    private static int register(Session s, String jwt, boolean test) {
        synchronized (LOCK) {
            s.registering = true;
            final JSONObject claims = test ? new JSONObject() : claims(jwt);
            if (claims == null || !(test || jwtCheck.test(jwt))) {
                log("register refused");
                post(() -> s.rtcc.jni_eventCB(Constants.Event.AUTHENTICATION_NEEDED, Constants.AuthenticationNeeded.AUTH_NEEDED_BAD_AUTH, null));
                return -1;
            }
            s.uid = claims.optString("uid", claims.optString("sub", localUid(s.rtcc.user())));
            s.sid = UUID.randomUUID().toString();
            s.registered = true;
            final String name = claims.optString("displayName", claims.optString("name", null));
            log("registered uid=" + s.uid);
            post(() -> s.rtcc.jni_eventCB(Constants.Event.CONNECTION_STATUS, Constants.ConnectionStatus.AUTHENTICATED, null));
            post(() -> s.rtcc.jni_eventCB(Constants.Event.CONNECTION_STATUS, Constants.ConnectionStatus.CONNECTED, null));
            post(() -> s.rtcc.jni_eventCB(Constants.Event.CONNECTION_STATUS, Constants.ConnectionStatus.SIP_OK, name));
            post(() -> s.rtcc.jni_userRegistrationCB(1, s.roster.size()));
            return 0;
        }
    }

    /** The payload of a well-formed, unexpired JWT, or null. */
    static JSONObject claims(String jwt) {
        try {
            final String[] parts = jwt.split("\\.");
            if (parts.length != 3) return null;
            final JSONObject payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
            return payload.has("exp") && payload.getLong("exp") * 1000 < System.currentTimeMillis() ? null : payload;
        } catch (Exception e) {
            return null;
        }
    }

    /** External and six-digit users name whom they call (uid, pin): they get that name with their suffix. */
    private static String localUid(User user) {
        String uid = null;
        if (user instanceof User.External) uid = ((User.External) user).uid() + "_" + ((User.External) user).suffix();
        else if (user instanceof User.SixDigits) uid = ((User.SixDigits) user).pin() + "_" + ((User.SixDigits) user).suffix();
        else if (user != null) uid = user.extras().getString("uid");
        return uid != null && uid.length() >= 3 && !uid.startsWith("_") ? uid : "user-" + UUID.randomUUID().toString().substring(0, 8);
    }

    @Implementation
    protected static void nDisconnect() {
        synchronized (LOCK) {
            if (session == null) return;
            final Rtcc rtcc = session.rtcc;
            log("disconnect");
            // Like the unregister round trip, the disconnect ends after the messages sent before it.
            post(() -> {
                try {
                    flushSender();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                rtcc.jni_eventCB(Constants.Event.CONNECTION_STATUS, Constants.ConnectionStatus.DISCONNECTED, null);
            });
        }
    }

    @Implementation
    protected static void nBrutalDisconnect() {
        synchronized (LOCK) {
            if (session == null) return;
            final Rtcc rtcc = session.rtcc;
            drop();
            post(() -> rtcc.jni_eventCB(Constants.Event.CONNECTION_STATUS, Constants.ConnectionStatus.DISCONNECTED, null));
        }
    }

    @Implementation
    protected static void nDisconnectEnd() {
        synchronized (LOCK) {
            if (session != null) drop();
            session = null;
        }
    }

    /** Leaves the call, the ACD queue and the hosted meeting points at once. */
    private static void drop() {
        final Session s = session;
        if (s.call != null && s.call.peer != null) s.call.peer.events.add("ended by " + s.uid);
        s.call = null;
        s.acd = null;
        s.registered = false;
        for (Mp mp : meetingPoints.values()) {
            if (s.uid != null && s.uid.equals(mp.host)) mp.host = null;
            mp.pending.remove(s.uid);
            mp.accepted.remove(s.uid);
        }
        log("dropped");
    }

    @Implementation
    protected static int nCheckCloudConnection() {
        synchronized (LOCK) {
            if (session == null) return 1;
            final Rtcc rtcc = session.rtcc;
            final boolean ok = session.connected;
            post(() -> rtcc.jni_eventCB(Constants.Event.CONNECTION_STATUS, ok ? Constants.ConnectionStatus.STATUS_CONNECTION_OK : Constants.ConnectionStatus.STATUS_CONNECTION_NOK, null));
            return ok ? 0 : 1;
        }
    }

    @Implementation
    protected static void nSetDisplayName(String displayName) {
        synchronized (LOCK) {
            if (session != null) session.displayName = displayName;
        }
    }

    @Implementation
    protected static String nGetUid() {
        synchronized (LOCK) {
            return session == null ? null : session.uid;
        }
    }

    @Implementation
    protected static String nGetSid() {
        synchronized (LOCK) {
            return session == null ? null : session.sid;
        }
    }

    @Implementation
    protected static void nSetLoggerLevel(int level) {
    }

    @Implementation
    protected static void nSetVersionOverride(String version, String major, String minor) {
        log("version " + version + " " + major + "." + minor);
    }

    @Implementation
    protected static void nSetUrlReferer(String referer) {
        log("referer " + referer);
    }

    @Implementation
    protected static void nLogHapEventBegin() {
        log("hap begin");
    }

    @Implementation
    protected static void nLogHapEventError(String json) {
        log("hap error " + json);
    }

    @Implementation
    protected static boolean nSetDeadPartyTimeout(int seconds) {
        log("dead party timeout " + seconds);
        return seconds > 0;
    }

    @Implementation
    protected static boolean nSetAudioEncodingParameters(int opusComplexity, int opusBitrate) {
        log("audio encoding " + opusComplexity + "/" + opusBitrate);
        return true;
    }

    @Implementation
    protected static boolean nSetVideoEncodingParameters(int vp8CpuUsage, int threads, int noiseSensitivity) {
        log("video encoding " + vp8CpuUsage + "/" + threads + "/" + noiseSensitivity);
        return true;
    }

    @Implementation
    protected static void nBuildStartupLog() {
        synchronized (LOCK) {
            if (session == null) return;
            final Rtcc rtcc = session.rtcc;
            analytics = "{\"kind\":\"startup\",\"events\":" + JSONObject.quote(String.join("\n", session.log)) + "}";
            post(() -> rtcc.jni_onAnalyticsReady(1));
        }
    }

    @Implementation
    protected static ByteBuffer nDumpAnalyticsChunk() {
        synchronized (LOCK) {
            return ByteBuffer.wrap(analytics.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Implementation
    protected static ByteBuffer nDumpStats() {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            final String stats = c == null ? "{}" : "{\"callId\":" + c.id + ",\"framesOut\":" + c.framesOut + ",\"framesIn\":"
                    + c.framesIn + ",\"messagesOut\":" + c.messagesOut + ",\"bytesIn\":" + c.bytesIn + ",\"latencyUs\":" + latencyMicros + "}";
            return ByteBuffer.wrap(stats.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Implementation
    protected static long nGetNetworkLatency() {
        return latencyMicros;
    }

    @Implementation
    protected static String nGetRealtimePlatformName() {
        synchronized (LOCK) {
            return session == null || session.hap == null || session.hap.isEmpty() ? "loopback" : session.hap;
        }
    }

    @Implementation
    protected static Call.QualityIndicator nGetCallQualityIndicator() {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.active) return null;
            final int local = (int) Math.max(0, 10 - latencyMicros / 20000);
            final int remote = c.peer != null ? c.peer.quality : c.parts.size() > 1 ? c.parts.get(1).peer.quality : local;
            return Call.QualityIndicator.create(local, remote);
        }
    }

    @Implementation
    protected static boolean nConvertBGR2RGB(Bitmap bitmap) {
        if (!bitmap.isMutable()) return false;
        final int w = bitmap.getWidth(), h = bitmap.getHeight();
        final int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            final int p = px[i];
            px[i] = (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >> 16) & 0xFF);
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return true;
    }

    // ---- calls ------------------------------------------------------------------------------

    @Implementation
    protected static boolean nCreateCall(String uid) {
        return callPeer(uid);
    }

    @Implementation
    protected static boolean nCreateCallExternal(String uid) {
        return callPeer(uid);
    }

    @Implementation
    protected static boolean nCreateCallSixDigits(String pin) {
        return callPeer(pin);
    }

    private static boolean callPeer(String uid) {
        synchronized (LOCK) {
            if (!registered() || session.call != null) return false;
            final CallState c = new CallState(uid, null, false, false, false);
            c.peer = RtccPeer.get(uid);
            return create(c, Constants.CallType.PHONE);
        }
    }

    @Implementation
    protected static boolean nCreateCallMirroring() {
        synchronized (LOCK) {
            if (!registered() || session.call != null) return false;
            return create(new CallState("mirroring", null, false, true, true), Constants.CallType.HOST);
        }
    }

    @Implementation
    protected static boolean nCreateCallHost(String mpid) {
        synchronized (LOCK) {
            final Mp mp = meetingPoints.get(mpid);
            if (!registered() || session.call != null || mp == null || !session.uid.equals(mp.host)) return false;
            final CallState c = new CallState(mpid, mpid, false, true, true);
            for (String uid : mp.accepted) c.parts.add(new Part(c.nextPid++, uid, RtccPeer.get(uid).displayName, RtccPeer.get(uid), false));
            return create(c, Constants.CallType.HOST);
        }
    }

    @Implementation
    protected static boolean nCreateCallAttendee(String mpid) {
        synchronized (LOCK) {
            final Mp mp = meetingPoints.get(mpid);
            if (!registered() || session.call != null || mp == null || mp.host == null || !mp.accepted.contains(session.uid)) return false;
            final RtccPeer host = RtccPeer.get(mp.host);
            if (mp.oneToOne) {
                final CallState c = new CallState(host.uid, mpid, false, false, false);
                c.peer = host;
                return create(c, Constants.CallType.PHONE);
            }
            final CallState c = new CallState(mpid, mpid, false, true, false);
            c.parts.add(new Part(c.nextPid++, host.uid, host.displayName, host, true));
            for (String uid : mp.accepted) {
                if (!uid.equals(session.uid)) c.parts.add(new Part(c.nextPid++, uid, RtccPeer.get(uid).displayName, RtccPeer.get(uid), false));
            }
            return create(c, Constants.CallType.ATTENDEE);
        }
    }

    private static boolean create(CallState c, int kind) {
        final Session s = session;
        if (c.conference) c.parts.add(0, new Part(1, s.uid, s.displayName, null, c.admin));
        s.call = c;
        log("call " + c.id + " to " + c.key);
        post(() -> s.rtcc.jni_callCB(CALL_CREATED, c.id, kind, c.key));
        return true;
    }

    /** A peer calls the local user: the call rings until the app accepts or denies it. */
    static boolean incoming(RtccPeer peer) {
        synchronized (LOCK) {
            if (!registered() || session.call != null) return false;
            final Session s = session;
            final CallState c = new CallState(peer.uid, null, true, false, false);
            c.peer = peer;
            s.call = c;
            post(() -> s.rtcc.jni_callCB(CALL_CREATED, c.id, Constants.CallType.PHONE, peer.uid));
            post(() -> s.rtcc.jni_callCB(CALL_STATUS, c.id, RINGING, null));
            return true;
        }
    }

    @Implementation
    protected static void nSendCallControl(int control, int callId) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || c.id != callId) return;
            final Rtcc rtcc = session.rtcc;
            switch (control) {
                case 0x4100: // START
                case 0x41F0: // STARTNOVIDEO
                    c.video = control == 0x4100;
                    if (c.active) return;
                    if (!c.incoming) post(() -> rtcc.jni_callCB(CALL_STATUS, c.id, PROCEEDING, null));
                    if (c.peer == null || c.incoming || c.peer.answers) post(() -> {
                        try {
                            Thread.sleep(ANSWER_MS); // the answer crosses the network; the app goes on with its start meanwhile
                        } catch (InterruptedException e) {
                            return;
                        }
                        synchronized (LOCK) {
                            if (session != null && session.call == c && !c.active) answer(c);
                        }
                    });
                    else c.peer.events.add("ringing " + c.id);
                    return;
                case 0x4200: // STOP
                    end(c, ENDED_LOCAL);
                    return;
                case 0x4300: // STARTVIDEO
                case 0x4400: // STOPVIDEO
                    c.sending = control == 0x4300;
                    post(() -> rtcc.jni_videoCB(c.sending ? Constants.Call.VIDEO_START : Constants.Call.VIDEO_STOP, DIR_SEND));
                    return;
                case 0x4C00: // STARTSHARE
                case 0x4D00: // STOPSHARE
                    post(() -> rtcc.jni_shareCB(control == 0x4C00 ? Constants.Call.SHARE_START : Constants.Call.SHARE_STOP, DIR_SEND));
                    return;
                case 0x4E3B: // STOPRECORD
                    c.recording = null;
                    post(() -> rtcc.jni_callCB(CALL_STATUS, c.id, REC_STOPPED, null));
                    return;
                case 0x4E3C: // PAUSERECORD
                case 0x4E3D: // RESUMERECORD
                    post(() -> rtcc.jni_callCB(CALL_STATUS, c.id, control == 0x4E3C ? REC_PAUSED : REC_STARTED, null));
                    return;
                case 0x4E3E: // BOOKMARK
                    log("bookmark " + c.recording);
                    return;
                default:
                    log("control " + Integer.toHexString(control));
            }
        }
    }

    /** The remote answered: the call becomes active with audio, and video in the directions both sides send. */
    static void answer(CallState c) {
        final Session s = session;
        final Rtcc rtcc = s.rtcc;
        c.active = true;
        c.sending = c.video;
        c.sipId = UUID.randomUUID().toString();
        final boolean remoteVideo = c.peer != null ? c.peer.sendsVideo : c.parts.size() > 1;
        final int dir = c.video ? (remoteVideo ? DIR_BOTH : DIR_SEND) : (remoteVideo ? DIR_RECV : 0);
        if (c.peer != null) c.peer.events.add("active " + c.id);
        post(() -> rtcc.jni_callCB(CALL_STATUS, c.id, ACTIVE, null));
        post(() -> rtcc.jni_callCB(CALL_SIP, c.id, 0, c.sipId));
        post(() -> rtcc.jni_audioFrequencyCB(48000));
        post(() -> rtcc.jni_audioFrameLengthCB(20));
        post(() -> rtcc.jni_audioCB(true));
        if (dir != 0) post(() -> rtcc.jni_videoCB(Constants.Call.VIDEO_START, dir));
        if (c.conference) participants(c);
    }

    static void end(CallState c, int status) {
        final Session s = session;
        if (s == null || s.call != c) return;
        s.call = null;
        if (c.peer != null) c.peer.events.add((status == ENDED_LOCAL ? "ended by " + s.uid : "hung up") + " " + c.id);
        for (Part p : c.parts) if (p.peer != null) p.peer.events.add("ended " + c.id);
        analytics = "{\"kind\":\"mediastats\",\"callId\":" + c.id + ",\"framesOut\":" + c.framesOut + ",\"framesIn\":" + c.framesIn
                + ",\"messagesOut\":" + c.messagesOut + ",\"bytesIn\":" + c.bytesIn + "}";
        log("call " + c.id + " ended " + Integer.toHexString(status));
        post(() -> s.rtcc.jni_callCB(CALL_STATUS, c.id, status, c.sipId));
        post(() -> s.rtcc.jni_onAnalyticsReady(0));
    }

    @Implementation
    protected static boolean nStartTranslation() {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.active) return false;
            c.translating = true;
            return true;
        }
    }

    @Implementation
    protected static boolean nStopTranslation() {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.translating) return false;
            c.translating = false;
            return true;
        }
    }

    @Implementation
    protected static void nStartRecording(String url, int mode) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.active) return;
            c.recording = url + (mode == 5 ? " audio" : " audio+video");
            final Rtcc rtcc = session.rtcc;
            post(() -> rtcc.jni_callCB(CALL_STATUS, c.id, REC_STARTED, null));
        }
    }

    // ---- conference -------------------------------------------------------------------------

    /** Posts the participant list (local participant included) and the floor, locked speaker first. */
    static void participants(CallState c) {
        final Rtcc rtcc = session.rtcc;
        final Participant[] list = new Participant[c.parts.size()];
        final int[] floor = new int[c.parts.size()];
        int f = 0;
        for (int i = 0; i < list.length; i++) list[i] = c.parts.get(i).temporary();
        for (Part p : c.parts) if (p.locked) floor[f++] = p.id;
        for (Part p : c.parts) if (!p.locked && p.peer != null) floor[f++] = p.id;
        floor[f] = c.parts.get(0).id;
        post(() -> rtcc.jni_participantsCB(list[0].id(), list));
        post(() -> rtcc.jni_floorCB(floor));
    }

    private static void participant(CallState c, Part p) {
        final Rtcc rtcc = session.rtcc;
        final boolean video = p.peer == null || p.peer.sendsVideo;
        post(() -> rtcc.jni_participantCB(p.id, p.deaf, p.mute, p.admin, video, false, p.locked));
    }

    @Implementation
    protected static void nSendConfControl(int code) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.conference) return;
            final List<Part> remotes = new ArrayList<>(c.parts.subList(1, c.parts.size()));
            if (code == 56) { // KICKALL
                for (Part p : remotes) p.peer.events.add("kicked " + c.id);
                c.parts.removeAll(remotes);
                participants(c);
                return;
            }
            for (Part p : remotes) {
                if (code == 38 || code == 39) p.mute = code == 38; // MUTEALL, UNMUTEALL
                else if (code == 51 || code == 52) p.deaf = code == 51; // DEAFENALL, UNDEAFENALL
                else if (code == 54) p.locked = false; // UNLOCK_SPEAKER
                else continue;
                participant(c, p);
            }
            if (code == 54) participants(c);
        }
    }

    @Implementation
    protected static void nSendParticipantControl(int code, int participantId) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.conference) return;
            for (Part p : c.parts) {
                if (p.id != participantId) continue;
                switch (code) {
                    case 42: case 43: p.mute = code == 42; break;
                    case 44: case 45: p.deaf = code == 44; break;
                    case 46:
                        if (p.peer != null) p.peer.events.add("kicked " + c.id);
                        c.parts.remove(p);
                        participants(c);
                        return;
                    case 53: case 54:
                        for (Part o : c.parts) o.locked = code == 53 && o == p;
                        participant(c, p);
                        participants(c);
                        return;
                    default:
                        return;
                }
                participant(c, p);
                return;
            }
        }
    }

    @Implementation
    protected static void nPassiveStreamsOnly(boolean yes) {
        log("passive streams only " + yes);
    }

    @Implementation
    protected static void nSetMirrorMode(boolean mode) {
        log("mirror mode " + mode);
    }

    // ---- audio and media out ----------------------------------------------------------------

    @Implementation
    protected static void nStartAudio(int frequencyHz, int frameLengthMs, int recDeviceId, int playDeviceId, boolean echoCanceller, boolean instantApp) {
        log("audio start " + frequencyHz + "Hz/" + frameLengthMs + "ms rec=" + recDeviceId + " play=" + playDeviceId);
    }

    @Implementation
    protected static void nStopAudio() {
        log("audio stop");
    }

    @Implementation
    protected static void nMuteRecording(boolean mute) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c != null && c.conference && c.parts.get(0).mute != mute) {
                c.parts.get(0).mute = mute;
                participant(c, c.parts.get(0));
            }
        }
    }

    @Implementation
    protected static void nMutePlaying(boolean mute) {
        log("player mute " + mute);
    }

    private static boolean mediaOut(int width, int height) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.active || width <= 0 || height <= 0) return false;
            c.framesOut++;
            return true;
        }
    }

    @Implementation
    protected static boolean nSendVideoBitmap(Bitmap bitmap, int x, int y, int format) {
        return mediaOut(bitmap.getWidth(), bitmap.getHeight());
    }

    @Implementation
    protected static boolean nSendVideoByteArray(byte[] data, int width, int height, int stride, int orientation, int format) {
        return mediaOut(width, height);
    }

    @Implementation
    protected static boolean nSendVideoByteBuffer(ByteBuffer data, int width, int height, int stride, int orientation, int format) {
        return mediaOut(width, height);
    }

    @Implementation
    protected static boolean nSendShareBitmap(Bitmap bitmap, int x, int y, int format) {
        return mediaOut(bitmap.getWidth(), bitmap.getHeight());
    }

    @Implementation
    protected static boolean nSendShareByteArray(byte[] data, int width, int height, int stride, int orientation, int format) {
        return mediaOut(width, height);
    }

    @Implementation
    protected static boolean nSendShareByteBuffer(ByteBuffer data, int width, int height, int stride, int orientation, int format) {
        return mediaOut(width, height);
    }

    /** A still image over the data channel: the remote peers get it as a bitmap. */
    @Implementation
    protected static boolean nDCShareSend(byte[] rgba, int width, int height, int stride, int format, int channel) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.active) return false;
            final Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, 0, Math.min(rgba.length, stride * height)));
            for (RtccPeer p : remotes(c)) p.pictures.add(picture);
            return true;
        }
    }

    @Implementation
    protected static void nDCShareSendStop(int channel) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c != null) for (RtccPeer p : remotes(c)) p.events.add("picture stopped");
        }
    }

    @Implementation
    protected static void nDCShareDecoderStop() {
        synchronized (LOCK) {
            for (RtccPeer p : RtccPeer.peers.values()) p.pendingPicture = null;
        }
    }

    @Implementation
    protected static boolean nDCThumbnailSend(byte[] jpeg, int length, int fileNameHash, String callId) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.active) return false;
            for (RtccPeer p : remotes(c)) p.thumbnails.add(Arrays.copyOf(jpeg, length));
            return true;
        }
    }

    static List<RtccPeer> remotes(CallState c) {
        final List<RtccPeer> peers = new ArrayList<>();
        if (c.peer != null) peers.add(c.peer);
        for (Part p : c.parts) if (p.peer != null) peers.add(p.peer);
        return peers;
    }

    // ---- media in ---------------------------------------------------------------------------

    /** The remote's picture (or a blank frame of the call's video profile) at the call's frame rate. */
    @Implementation
    protected static Frame nCallGetVideoFrame(FrameCache cache) {
        final Call call;
        final Bitmap picture;
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            final List<RtccPeer> remotes = c == null ? null : remotes(c);
            if (c == null || !c.active || remotes.isEmpty() || !remotes.get(0).sendsVideo) return null;
            call = session.rtcc.call().get();
            if (call == null) return null;
            final long now = System.currentTimeMillis();
            if (now - c.lastFrame < 1000 / Math.max(1, call.parameters().videoFramerate())) return null;
            c.lastFrame = now;
            c.framesIn++;
            picture = remotes.get(0).picture;
        }
        return fill(cache, picture, call.parameters().videoProfile().high, call.parameters().videoProfile().low);
    }

    @Implementation
    protected static Frame nCallGetShareFrame(FrameCache cache) {
        final Bitmap picture;
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || c.peerShare == null || System.currentTimeMillis() - c.lastShare < 200) return null;
            c.lastShare = System.currentTimeMillis();
            picture = c.peerShare;
        }
        return fill(cache, picture, picture.getWidth(), picture.getHeight());
    }

    @Implementation
    protected static Frame nCallGetProgressivexFrame(FrameCache cache) {
        Bitmap picture = null;
        synchronized (LOCK) {
            for (RtccPeer p : RtccPeer.peers.values()) {
                if (p.pendingPicture != null) {
                    picture = p.pendingPicture;
                    p.pendingPicture = null;
                }
            }
        }
        return picture == null ? null : fill(cache, picture, picture.getWidth(), picture.getHeight());
    }

    private static Frame fill(FrameCache cache, Bitmap picture, int width, int height) {
        final int w = picture != null ? picture.getWidth() : width, h = picture != null ? picture.getHeight() : height;
        final Frame frame = cache.acquire(4096, w, h);
        if (picture == null) {
            frame.bitmap.eraseColor(Color.BLACK);
        } else {
            final int[] px = new int[w * h];
            picture.getPixels(px, 0, w, 0, 0, w, h);
            frame.bitmap.setPixels(px, 0, w, 0, 0, w, h);
        }
        return frame;
    }

    // ---- data channel -----------------------------------------------------------------------

    @Implementation
    protected static boolean nDataChannelSendOutOfBand(byte[] payload, long id, String uid) {
        return nDataChannelSendOutOfBandMulti(payload, id, uid);
    }

    @Implementation
    protected static boolean nDataChannelSendOutOfBandMulti(byte[] payload, long id, String... uids) {
        synchronized (LOCK) {
            if (!registered()) return false;
            final Session s = session;
            for (String uid : uids) {
                if (uid == null) continue;
                if (uid.equals(s.uid)) { // loopback
                    post(() -> s.rtcc.jni_dataChannelCB((int) id, s.uid, payload));
                    continue;
                }
                final RtccPeer p = RtccPeer.get(uid);
                p.outOfBand.add(new RtccPeer.Message((int) id, s.uid, payload));
                if (s.call != null) s.call.messagesOut++;
                if (p.acksMessages) post(() -> s.rtcc.jni_dataChannelAckCB((int) id, 0, uid));
            }
            return true;
        }
    }

    @Implementation
    protected static boolean nDataChannelSendInBand(byte[] payload) {
        synchronized (LOCK) {
            final CallState c = session == null ? null : session.call;
            if (c == null || !c.active) return false;
            for (RtccPeer p : remotes(c)) p.inBand.add(payload);
            c.messagesOut++;
            return true;
        }
    }

    @Implementation
    protected static boolean nDataChannelAck(String uid, int messageId, int flag) {
        synchronized (LOCK) {
            if (!registered()) return false;
            final Session s = session;
            if (uid.equals(s.uid)) post(() -> s.rtcc.jni_dataChannelAckCB(messageId, flag, uid));
            else RtccPeer.get(uid).acks.add(new int[]{messageId, flag});
            return true;
        }
    }

    @Implementation
    protected static boolean nSendDCMessageMPI(String mpid, long id, byte[] message) {
        synchronized (LOCK) {
            final Mp mp = meetingPoints.get(mpid);
            if (!registered() || mp == null) return false;
            final Set<String> to = new LinkedHashSet<>(mp.accepted);
            if (mp.host != null) to.add(mp.host);
            to.remove(session.uid);
            for (String uid : to) RtccPeer.get(uid).outOfBand.add(new RtccPeer.Message((int) id, session.uid, message));
            return true;
        }
    }

    // ---- presence and roster ----------------------------------------------------------------

    @Implementation
    protected static boolean nPresenceSet(int presence) {
        synchronized (LOCK) {
            if (!registered()) return false;
            session.presence = presence;
            return true;
        }
    }

    @Implementation
    protected static boolean nPresenceGet(String... uids) {
        return presence(Arrays.asList(uids), false);
    }

    @Implementation
    protected static boolean nPresenceGetRoster() {
        synchronized (LOCK) {
            return registered() && presence(new ArrayList<>(session.roster), true);
        }
    }

    private static boolean presence(List<String> uids, boolean roster) {
        synchronized (LOCK) {
            if (!registered()) return false;
            final Session s = session;
            for (int i = 0; i < uids.size(); i++) {
                final String uid = uids.get(i);
                final RtccPeer p = RtccPeer.peers.get(uid);
                final int value = uid.equals(s.uid) ? s.presence : p == null ? 0 : p.presence;
                final int index = i;
                post(() -> s.rtcc.jni_presenceCB(index, value, uids.size(), uid, roster));
            }
            return true;
        }
    }

    @Implementation
    protected static boolean nRosterAdd(String... uids) {
        return roster(uids, true);
    }

    @Implementation
    protected static boolean nRosterRemove(String... uids) {
        return roster(uids, false);
    }

    @Implementation
    protected static boolean nRosterClear() {
        synchronized (LOCK) {
            return registered() && roster(session.roster.toArray(new String[0]), false);
        }
    }

    private static boolean roster(String[] uids, boolean add) {
        synchronized (LOCK) {
            if (!registered()) return false;
            final Session s = session;
            int delta = 0;
            for (String uid : uids) if (add ? s.roster.add(uid) : s.roster.remove(uid)) delta += add ? 1 : -1;
            final int changed = delta, size = s.roster.size();
            post(() -> s.rtcc.jni_rosterCB(changed, size));
            return true;
        }
    }

    // ---- ACD --------------------------------------------------------------------------------

    @Implementation
    protected static boolean nAcdRequest(long mask, long value) {
        synchronized (LOCK) {
            if (!registered()) return false;
            final Session s = session;
            s.acd = new long[]{mask, value};
            post(() -> s.rtcc.jni_acdQueueCB(1, 1));
            serveAcd();
            return true;
        }
    }

    @Implementation
    protected static boolean nAcdCancel() {
        synchronized (LOCK) {
            if (!registered() || session.acd == null) return false;
            session.acd = null;
            return true;
        }
    }

    /** A free agent whose skills match the waiting request takes it and calls the user. */
    static void serveAcd() {
        final Session s = session;
        if (s == null || s.acd == null || s.call != null) return;
        for (RtccPeer agent : RtccPeer.peers.values()) {
            if (agent.skills == null || (agent.skills & s.acd[0]) != (s.acd[1] & s.acd[0])) continue;
            s.acd = null;
            post(() -> s.rtcc.jni_acdReadyCB(agent.uid));
            incoming(agent);
            return;
        }
    }

    // ---- meeting points ---------------------------------------------------------------------

    static Mp mp(String mpid) {
        return meetingPoints.computeIfAbsent(mpid, Mp::new);
    }

    @Implementation
    protected static void nGetMeetingPoint(String mpid) {
        synchronized (LOCK) {
            if (!registered()) return;
            final Rtcc rtcc = session.rtcc;
            final Mp mp = meetingPoints.get(mpid);
            if (mp == null) {
                post(() -> rtcc.jni_meetingpointErrorCB(MP_CONFIG, 5, mpid, "unknown meeting point"));
                return;
            }
            final MeetingPoint.DataDetails details = new MeetingPoint.DataDetails(mpid, 2, null, null, 0, 0);
            post(() -> rtcc.jni_meetingpointCB(MP_CONFIG, 5, 0, details));
        }
    }

    @Implementation
    protected static void nControlMeetingPoint(String mpid, int control, String aux) {
        synchronized (LOCK) {
            if (!registered()) return;
            final Session s = session;
            final Mp mp = mp(mpid);
            final String me = s.uid;
            switch (control) {
                case 0: // HOST
                    if (mp.host != null && !mp.host.equals(me)) {
                        mpError(1, mpid, "hosted by " + mp.host);
                        return;
                    }
                    mp.host = me;
                    mpControl(1, -1, mpid, me, s.displayName);
                    for (Map.Entry<String, String> r : mp.pending.entrySet()) mpControl(6, mp.lock == 8 ? -1 : 1, mpid, r.getKey(), r.getValue());
                    return;
                case 1: // JOIN
                case 17: // JOIN_WITH_HASH
                    if (me.equals(mp.host)) return;
                    mp.pending.put(me, s.displayName);
                    mpControl(6, -1, mpid, "", "");
                    if (mp.host != null) RtccPeer.get(mp.host).decide(mp, me);
                    return;
                case 2: // ACCEPT
                case 18: // ACCEPT_ONE_TO_ONE
                case 3: // DENY
                    if (aux == null || mp.pending.remove(aux) == null) {
                        mpError(control == 3 ? 3 : 2, mpid, "no request from " + aux);
                        return;
                    }
                    final RtccPeer attendee = RtccPeer.get(aux);
                    if (control == 3) {
                        attendee.events.add("denied " + mpid);
                        return;
                    }
                    mp.accepted.add(aux);
                    attendee.events.add("accepted " + mpid);
                    if (control == 18) {
                        incoming(attendee);
                    } else if (s.call != null && mpid.equals(s.call.mpid) && attendee.answers) {
                        s.call.parts.add(new Part(s.call.nextPid++, aux, attendee.displayName, attendee, false));
                        if (s.call.active) participants(s.call);
                    }
                    return;
                case 4: // CANCEL
                    final String uid = aux == null ? me : aux;
                    final String dn = mp.pending.remove(uid);
                    mpControl(4, aux == null ? -1 : 1, mpid, aux == null ? "" : uid, aux == null ? "" : dn);
                    return;
                case 5: // STOP
                    if (!me.equals(mp.host)) {
                        mpError(5, mpid, "not the host");
                        return;
                    }
                    mp.host = null;
                    mp.accepted.clear();
                    mpControl(5, -1, mpid, me, s.displayName);
                    return;
                case 6: // INVITE
                    if (aux != null && !aux.equals(me)) {
                        RtccPeer.get(aux).events.add("invited " + mpid);
                        mp.pending.put(aux, RtccPeer.get(aux).displayName);
                        if (RtccPeer.get(aux).answers) mpControl(6, 1, mpid, aux, RtccPeer.get(aux).displayName);
                    }
                    return;
                case 7: // LOCK
                case 8: // AUTOACCEPT
                case 9: // DEFAULT
                    mp.lock = control + 1;
                    mpControl(mp.lock, -1, mpid, me, s.displayName);
                    return;
                case 10: // LIST
                case 26: // LIST2
                    int index = 0;
                    for (Map.Entry<String, String> r : mp.pending.entrySet()) mpList(++index, mp.pending.size(), mpid, r.getKey(), r.getValue());
                    mpList(0, mp.pending.size(), mpid, "", "");
                    return;
                default:
                    log("meeting point control " + control);
            }
        }
    }

    static void mpControl(int param, int eparam, String mpid, String uid, String dn) {
        final Rtcc rtcc = session.rtcc;
        final MeetingPoint.DataControl data = new MeetingPoint.DataControl(mpid, uid, dn);
        post(() -> rtcc.jni_meetingpointCB(MP_CONTROL, param, eparam, data));
    }

    private static void mpList(int index, int total, String mpid, String uid, String dn) {
        final Rtcc rtcc = session.rtcc;
        final MeetingPoint.DataControl data = new MeetingPoint.DataControl(mpid, uid, dn);
        post(() -> rtcc.jni_meetingpointCB(MP_LIST, index, total, data));
    }

    private static void mpError(int action, String mpid, String message) {
        final Rtcc rtcc = session.rtcc;
        post(() -> rtcc.jni_meetingpointErrorCB(MP_CONTROL, action, mpid, message));
    }
}
