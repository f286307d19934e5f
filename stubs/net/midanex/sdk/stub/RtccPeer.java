// Part of the stand-in for the native RTCC engine: a simulated remote user of the in-memory engine (ShadowJni) that keeps what the app sends it and sends back through the engine's callbacks.
package net.midanex.sdk.stub;

import android.graphics.Bitmap;

import net.midanex.sdk.internal.Constants;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static net.midanex.sdk.stub.ShadowJni.LOCK;
import static net.midanex.sdk.stub.ShadowJni.post;
import static net.midanex.sdk.stub.ShadowJni.session;

public final class RtccPeer {

    static final Map<String, RtccPeer> peers = new ConcurrentHashMap<>();

    public static final class Message {
        public final int id;
        public final String from;
        public final byte[] payload;

        Message(int id, String from, byte[] payload) {
            this.id = id;
            this.from = from;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    public final String uid;
    public volatile String displayName;
    /** Answers the calls and meeting point requests it gets (else they wait for answer()). */
    public volatile boolean answers = true;
    /** Acknowledges each out-of-band message it gets with flag 0. */
    public volatile boolean acksMessages = true;
    public volatile boolean sendsVideo = true;
    /** What its camera shows; null sends blank frames. */
    public volatile Bitmap picture;
    public volatile int presence = 1;
    public volatile int quality = 10;
    volatile Long skills;
    volatile Bitmap pendingPicture;

    public final List<byte[]> inBand = new CopyOnWriteArrayList<>();
    public final List<Message> outOfBand = new CopyOnWriteArrayList<>();
    public final List<int[]> acks = new CopyOnWriteArrayList<>();
    public final List<Bitmap> pictures = new CopyOnWriteArrayList<>();
    public final List<byte[]> thumbnails = new CopyOnWriteArrayList<>();
    public final List<String> events = new CopyOnWriteArrayList<>();

    private RtccPeer(String uid) {
        this.uid = uid;
        this.displayName = uid;
    }

    public static RtccPeer get(String uid) {
        return peers.computeIfAbsent(uid, RtccPeer::new);
    }

    private ShadowJni.CallState activeCall() {
        final ShadowJni.CallState c = session == null ? null : session.call;
        return c != null && c.active && ShadowJni.remotes(c).contains(this) ? c : null;
    }

    /** Calls the local user; false when it is not registered or already in a call. */
    public boolean call() {
        return ShadowJni.incoming(this);
    }

    /** Answers the call the local user placed to it while answers was false. */
    public boolean answer() {
        synchronized (LOCK) {
            final ShadowJni.CallState c = session == null ? null : session.call;
            if (c == null || c.active || c.peer != this) return false;
            ShadowJni.answer(c);
            return true;
        }
    }

    public boolean hangup() {
        synchronized (LOCK) {
            final ShadowJni.CallState c = session == null ? null : session.call;
            if (c == null) return false;
            if (c.peer == this) {
                ShadowJni.end(c, ShadowJni.ENDED_REMOTE);
                return true;
            }
            if (!c.parts.removeIf(p -> p.peer == this)) return false;
            if (c.active) ShadowJni.participants(c);
            return true;
        }
    }

    public boolean sendInBand(String text) {
        return sendInBand(text.getBytes(StandardCharsets.UTF_8));
    }

    public boolean sendInBand(byte[] payload) {
        synchronized (LOCK) {
            final ShadowJni.CallState c = activeCall();
            if (c == null) return false;
            c.bytesIn += payload.length;
            post(() -> session.rtcc.jni_dataChannelInBandCB(payload));
            return true;
        }
    }

    public boolean sendOutOfBand(int id, String text) {
        return sendOutOfBand(id, text.getBytes(StandardCharsets.UTF_8));
    }

    public boolean sendOutOfBand(int id, byte[] payload) {
        synchronized (LOCK) {
            if (!ShadowJni.registered()) return false;
            final ShadowJni.Session s = session;
            post(() -> s.rtcc.jni_dataChannelCB(id, uid, payload));
            return true;
        }
    }

    /** Acknowledges a message the local user sent it. */
    public boolean ack(int id, int flag) {
        synchronized (LOCK) {
            if (!ShadowJni.registered()) return false;
            final ShadowJni.Session s = session;
            post(() -> s.rtcc.jni_dataChannelAckCB(id, flag, uid));
            return true;
        }
    }

    /** Sends a still image over the data channel of the call. */
    public boolean sendPicture(Bitmap bitmap) {
        synchronized (LOCK) {
            final ShadowJni.CallState c = activeCall();
            if (c == null) return false;
            pendingPicture = bitmap;
            post(() -> session.rtcc.jni_progressivexCB(1));
            return true;
        }
    }

    public boolean sendJpeg(byte[] jpeg) {
        synchronized (LOCK) {
            if (activeCall() == null) return false;
            post(() -> session.rtcc.jni_jpegAvailable(jpeg));
            return true;
        }
    }

    public boolean stopPicture() {
        synchronized (LOCK) {
            if (activeCall() == null) return false;
            post(() -> session.rtcc.jni_progressivexStop());
            return true;
        }
    }

    /** Shares its screen (a picture) into the call, or stops with null. */
    public boolean share(Bitmap screen) {
        synchronized (LOCK) {
            final ShadowJni.CallState c = activeCall();
            if (c == null) return false;
            final boolean stop = screen == null;
            c.peerShare = screen;
            post(() -> session.rtcc.jni_shareCB(stop ? Constants.Call.SHARE_STOP : Constants.Call.SHARE_START, ShadowJni.DIR_RECV));
            return true;
        }
    }

    /** A sentence it says; the local user gets it once a live translation is started. */
    public boolean say(String sentence) {
        synchronized (LOCK) {
            final ShadowJni.CallState c = activeCall();
            if (c == null || !c.translating) return false;
            final int position = ++c.sentence & 0xFF;
            post(() -> session.rtcc.jni_callCB(ShadowJni.CALL_SENTENCE, c.id, position, sentence));
            return true;
        }
    }

    /** Announces whether it draws SVG (NGA) annotations. */
    public boolean annotations(boolean svg) {
        synchronized (LOCK) {
            final ShadowJni.CallState c = activeCall();
            if (c == null) return false;
            post(() -> session.rtcc.jni_callCB(ShadowJni.CALL_CAPS, c.id, svg ? Constants.Call.CALL_CAPABILITIES_NGASVG : 0, null));
            return true;
        }
    }

    public void setPresence(int value) {
        synchronized (LOCK) {
            presence = value;
            if (ShadowJni.registered() && session.roster.contains(uid)) {
                final ShadowJni.Session s = session;
                post(() -> s.rtcc.jni_presenceCB(0, value, 0, uid, true));
            }
        }
    }

    /** Becomes an ACD agent with these skills and takes a matching waiting request. */
    public void serveAcd(long skills) {
        synchronized (LOCK) {
            this.skills = skills;
            ShadowJni.serveAcd();
        }
    }

    /** Hosts a meeting point and decides the requests waiting there. */
    public boolean host(String mpid) {
        synchronized (LOCK) {
            final ShadowJni.Mp mp = ShadowJni.mp(mpid);
            if (mp.host != null && !mp.host.equals(uid)) return false;
            mp.host = uid;
            for (String requester : mp.pending.keySet().toArray(new String[0])) decide(mp, requester);
            return true;
        }
    }

    /** Asks to join a meeting point; its host, the local user, gets the request. */
    public boolean join(String mpid) {
        synchronized (LOCK) {
            final ShadowJni.Mp mp = ShadowJni.mp(mpid);
            if (!ShadowJni.registered() || !session.uid.equals(mp.host)) return false;
            mp.pending.put(uid, displayName);
            ShadowJni.mpControl(6, mp.lock == 8 ? -1 : 1, mpid, uid, displayName);
            return true;
        }
    }

    /** As host, answers the local user's request to join: denied while locked, else accepted. */
    void decide(ShadowJni.Mp mp, String requester) {
        if (!answers || session == null || !requester.equals(session.uid)) return;
        mp.pending.remove(requester);
        if (mp.lock == 8) {
            ShadowJni.mpControl(3, -1, mp.mpid, uid, displayName);
            return;
        }
        mp.accepted.add(requester);
        ShadowJni.mpControl(2, -1, mp.mpid, uid, displayName);
    }
}
