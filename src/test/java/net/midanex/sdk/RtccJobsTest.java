/*
 * Drives the Rtcc SDK's public API end to end under Robolectric, one numbered feature per section.
 * setUp starts Host, initialises the Rtcc singleton, grants the media and network permissions on
 * both the application and rtcc.context(), and registers a fresh Recorder on the bus, so a test
 * sees only its own events. Tests chain the helpers connect, then callPeer or conference, since
 * calls need a registered user, and the remote sides come from RtccPeer.get. Because answers
 * arrive asynchronously, each check goes through await, which drains the engine executors and the
 * main looper between polls. tearDown denies or hangs up any open call, disconnects and
 * unregisters the Recorder.
 */
package net.midanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;

import com.lanmezo.allianzconnx.Host;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.EventBus;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.CallEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;
import net.midanex.sdk.event.call.ProgressivexEvent;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.event.datachannel.DataChannelAckEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;
import net.midanex.sdk.event.presence.PresenceRequestEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.event.presence.RosterEvent;
import net.midanex.sdk.stub.RtccPeer;
import net.midanex.sdk.stub.ShadowJni;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** The RTCC SDK's public API, run against the engine stand-in (ShadowJni, RtccPeer). */
@RunWith(RobolectricTestRunner.class)
public class RtccJobsTest {

    /** Receives the bus events the tests name. */
    public static class Recorder {
        /**
         * Copy-on-write: last, has and callStatus iterate over a snapshot, so an event appended
         * during a read never makes them throw ConcurrentModificationException.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();
        /**
         * Each handler only appends, so the list keeps delivery order;
         * disconnectPostsDisconnectedThenIdle compares positions in it.
         */
        @Event public void on(Rtcc.Status e) { events.add(e); }
        @Event public void on(Rtcc.Error e) { events.add(e); }
        @Event public void on(RegistrationEvent e) { events.add(e); }
        @Event public void on(StatusEvent e) { events.add(e); }
        @Event public void on(AudioEvent e) { events.add(e); }
        @Event public void on(VideoEvent e) { events.add(e); }
        @Event public void on(ScreenshareEvent e) { events.add(e); }
        @Event public void on(ProgressivexEvent e) { events.add(e); }
        @Event public void on(ParticipantsEvent e) { events.add(e); }
        @Event public void on(ParticipantEvent e) { events.add(e); }
        @Event public void on(RecordingEvent e) { events.add(e); }
        @Event public void on(DataChannelOutOfBandEvent e) { events.add(e); }
        @Event public void on(DataChannelAckEvent e) { events.add(e); }
        @Event public void on(PresenceRequestEvent e) { events.add(e); }
        @Event public void on(RosterEvent e) { events.add(e); }
        @Event public void on(AcdReadyEvent e) { events.add(e); }
        @Event public void on(RequestEvent e) { events.add(e); }
        /**
         * Fully qualified because the imported StatusEvent is the call one, which has the same
         * simple name.
         */
        @Event public void on(net.midanex.sdk.event.meetingpoint.StatusEvent e) { events.add(e); }

        <T> T last(Class<T> type) {
            // Scans from the end, so the most recent event of the type wins; null means none yet,
            // which await conditions treat as not arrived.
            for (int i = events.size() - 1; i >= 0; i--) if (type.isInstance(events.get(i))) return type.cast(events.get(i));
            return null;
        }

        boolean has(Object o) {
            // contains compares with equals, so status and error constants can be passed as they
            // are.
            return events.contains(o);
        }

        boolean callStatus(Call.Status s) {
            // True if any StatusEvent ever carried s, not only the latest: ACTIVE still counts
            // after the call has ENDED.
            for (Object e : events) if (e instanceof StatusEvent && ((StatusEvent) e).status() == s) return true;
            return false;
        }
    }

    /** What the meeting flow gets back (RtccMeetingCallBack). */
    static class Meeting implements RtccMeetingCallBack {
        /**
         * Only muclState is kept; tests search these strings for JSON text and parse the matches.
         */
        final List<String> states = new CopyOnWriteArrayList<>();
        @Override public void handleParticipant(Participant[] participant) { }
        @Override public void handleBlob(int param, ByteBuffer payload, String type) { }
        @Override public void muclState(String state) { states.add(state); }
        @Override public void handleCommand(CallEvent callEvent) { }
        @Override public void handleDataInBandChannel(byte[] payload) { }
    }

    private Application app;
    private Rtcc rtcc;
    private Recorder rec;

    @Before
    public void setUp() throws Exception {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        Rtcc.init(app);
        rtcc = Rtcc.instance();
        // the user accepted the microphone and camera (the install-time ones are granted once, at the host's start)
        for (Object context : new Object[]{app, rtcc.context()}) {
            // The cast requires rtcc.context() to be an Application; granting on both covers
            // permission checks made against either context.
            shadowOf((Application) context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.INTERNET);
        }
        rec = new Recorder();
        // Registered before any connect, so CONNECTING and the early connection events are
        // recorded.
        rtcc.bus().register(rec);
    }

    @After
    public void tearDown() {
        // Cleared first, so the hang-up and disconnect below are not reported to a Meeting the
        // test set.
        rtcc.setRtccMeetingCallBack(null);
        Call call = rtcc.call().get();
        // A ringing call can only be denied, an open one is hung up; no call or an ENDED one needs
        // nothing.
        if (call != null && call.status() == Call.Status.RINGING) call.deny();
        else if (call != null && call.status() != Call.Status.ENDED) call.hangup();
        // The result is not asserted: teardown goes on to disconnect even if the call did not end
        // within the await bound.
        await(() -> rtcc.call().get() == null || rtcc.call().get().status() == Call.Status.ENDED);
        // Skipped when already IDLE, as after aBadTokenGivesBadCredentialsAndTheMeetingGetsJson,
        // where the refused token leaves the SDK idle.
        if (rtcc.status() != Rtcc.Status.IDLE) rtcc.disconnect();
        await(() -> rtcc.status() == Rtcc.Status.IDLE);
        // setUp registers a new Recorder each time; unregistering keeps this one from collecting
        // the next test's events.
        rtcc.bus().unregister(rec);
    }

    static String jwt(String uid) {
        // exp is in seconds, 600 ahead: at currentTimeMillis 10_000 it is 10 + 600 = 610, so the
        // token stays unexpired through the test.
        String payload = "{\"uid\":\"" + uid + "\",\"exp\":" + (System.currentTimeMillis() / 1000 + 600) + "}";
        // Base64url without line breaks or '=' padding, the encoding JWT segments use.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        // The encoded payload sits between two fixed segments, giving the three dot-separated
        // parts of a JWT.
        return "eyJhbGciOiJub25lIn0." + Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), flags) + ".c2ln";
    }

    /** Lets the engine, the call threads and the main looper run until the condition holds (at most 5 s). */
    static boolean await(BooleanSupplier condition) {
        // 250 rounds with a 20 ms sleep give the 5 s bound, plus the time the idle calls
        // themselves take.
        for (int i = 0; i < 250; i++) {
            // Engine first, then the main looper, so callbacks the engine posts to the main thread
            // run in the same round.
            ShadowJni.idle();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last check after the final sleep, so a condition met during it still counts.
        return condition.getAsBoolean();
    }

    private User connect(String uid) {
        // The account's uid comes from the JWT: connectRegistersTheUserWithTheJwtOfTheConnect
        // expects uidLocal() to equal the uid given here.
        User user = rtcc.connect(User.internal("app1", "a11ce"), jwt(uid));
        // Both must hold, the user REGISTERED and the Rtcc CONNECTED; a timeout fails the calling
        // test here.
        assertTrue(await(() -> user.status() == User.Status.REGISTERED && rtcc.status() == Rtcc.Status.CONNECTED));
        return user;
    }

    private Call callPeer(String uid) {
        rtcc.call().create(uid);
        assertTrue(await(() -> rtcc.call().get() != null && rtcc.call().get().status() == Call.Status.ACTIVE));
        return rtcc.call().get();
    }

    /** A conference hosted on a meeting point that the peer joined. */
    private Call conference(String mpid, String attendee) {
        // Each step waits for the one before: the peer joins once the meeting point is HOSTED, and
        // is accepted only after its RequestEvent arrives.
        MeetingPoint mp = rtcc.meetingPoint().asHost(mpid);
        mp.host();
        // Not asserted; if hosting times out, the join or request check below fails instead.
        await(() -> mp.status() == MeetingPoint.Status.HOSTED);
        assertTrue(RtccPeer.get(attendee).join(mpid));
        assertTrue(await(() -> rec.last(RequestEvent.class) != null));
        mp.accept(attendee);
        mp.call();
        // With one attendee accepted, the conference must list exactly one participant before the
        // call is returned.
        assertTrue(await(() -> rtcc.call().get() != null && rtcc.call().get().conference().participants().length == 1));
        return rtcc.call().get();
    }

    private static Bitmap picture(int color) {
        // 64×48 in one colour: tests check the width that arrives and the colour of single pixels.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Runs on a worker thread, as the Sinks require. */
    private static <T> T background(java.util.concurrent.Callable<T> work) throws Exception {
        // Holds either the result or the exception the work threw.
        AtomicReference<Object> out = new AtomicReference<>();
        Thread t = new Thread(() -> {
            try {
                out.set(work.call());
            } catch (Exception e) {
                // Only Exception is caught; the stored exception is rethrown on the calling thread
                // below.
                out.set(e);
            }
        });
        t.start();
        // At most 5 s; if the thread is still running, out may be empty and null is returned.
        t.join(5000);
        // Rethrows the worker's exception, so aNullBitmapIsRefusedBySink sees the
        // NullPointerException of push.
        if (out.get() instanceof Exception) throw (Exception) out.get();
        @SuppressWarnings("unchecked") T result = (T) out.get();
        return result;
    }

    // ---- 1 initialise ----------------------------------------------------------------------

    @Test
    public void initGivesTheSingletonWithItsModules() {
        // A second init must keep the instance setUp obtained, compared by identity.
        Rtcc.init(app);
        assertTrue(Rtcc.instance() == rtcc);
        assertEquals(Rtcc.Status.IDLE, rtcc.status());
        assertNotNull(rtcc.analyticsRepository);
        assertNotNull(rtcc.call());
        assertNotNull(rtcc.dataChannel());
    }

    @Test
    public void withoutInternetTheEngineIsRefused() {
        // Denied for this test only; finally grants it back so teardown and later tests have it.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        try {
            // Built directly with a new EventBus on the main looper rather than through init; the
            // constructor must throw a RuntimeException.
            new Rtcc(app, Rtcc.Native.JNI, new EventBus(Looper.getMainLooper()));
            fail("INTERNET is enforced");
        } catch (RuntimeException expected) {
        } finally {
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        }
    }

    // ---- 2 connect -------------------------------------------------------------------------

    @Test
    public void connectRegistersTheUserWithTheJwtOfTheConnect() {
        User user = connect("alice");
        assertTrue(rec.has(Rtcc.Status.CONNECTING));
        assertTrue(rec.has(Rtcc.Status.CONNECTED));
        assertEquals(User.Status.REGISTERED, rec.last(RegistrationEvent.class).status());
        assertEquals("alice", user.uidLocal());
        assertNotNull(user.sid());
        // authenticate() reads the JWT that connect() was given
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            // Every log item is checked, with the message itself as the assertion text.
            assertFalse(item.msg, item.msg.contains("rtccJwt is null"));
        }
    }

    @Test
    public void aBadTokenGivesBadCredentialsAndTheMeetingGetsJson() throws Exception {
        Meeting meeting = new Meeting();
        rtcc.setRtccMeetingCallBack(meeting);
        rtcc.connect(User.external("app1", "mallory"), "not-a-jwt");
        // Both the BAD_CREDENTIALS error and the return to IDLE must be seen.
        assertTrue(await(() -> rec.has(Rtcc.Error.BAD_CREDENTIALS) && rtcc.status() == Rtcc.Status.IDLE));
        String bad = null;
        // Keeps the last state naming the error; if none matched, bad stays null and the
        // JSONObject constructor below fails the test.
        for (String s : meeting.states) if (s.contains("AUTHNEEDED_BADAUTH")) bad = s;
        // Parsing proves the callback string is a whole JSON object, whose evt and error fields
        // are then checked.
        JSONObject event = new JSONObject(bad);
        assertEquals("verifieduser", event.getString("evt"));
        assertEquals("AUTHNEEDED_BADAUTH", event.getString("error"));
    }

    @Test
    public void connectWhenNotIdleIsRefused() {
        connect("alice");
        try {
            // A second connect while CONNECTED must throw IllegalStateException, whatever the user
            // or token.
            rtcc.connect(User.external("app1", "alice2"), jwt("alice2"));
            fail("connect is only allowed while IDLE");
        } catch (IllegalStateException expected) {
        }
    }

    // ---- 3 disconnect ----------------------------------------------------------------------

    @Test
    public void disconnectPostsDisconnectedThenIdle() {
        connect("alice");
        rtcc.disconnect();
        assertTrue(await(() -> rtcc.status() == Rtcc.Status.IDLE));
        // E.g. events [CONNECTING, CONNECTED, DISCONNECTED, IDLE] give error 2 and last IDLE 3,
        // which passes; IDLE must come after the error.
        int error = rec.events.indexOf(Rtcc.Error.DISCONNECTED);
        assertTrue(error >= 0 && rec.events.lastIndexOf(Rtcc.Status.IDLE) > error);
        assertNull(rtcc.user());
    }

    // ---- 4 one-to-one call -----------------------------------------------------------------

    @Test
    public void outgoingCallGoesActiveAndEndsOnHangup() {
        connect("alice");
        Call call = callPeer("bob");
        assertEquals(Call.Type.CALL_OUTBOUND, call.type());
        // Checked in the recorded StatusEvents too, not only on the Call object.
        assertTrue(rec.callStatus(Call.Status.ACTIVE));
        assertNotNull(call.sipId());
        call.hangup();
        assertTrue(await(() -> call.status() == Call.Status.ENDED));
        assertTrue(rec.callStatus(Call.Status.ENDED));
        assertNotNull(call.endReason());
    }

    @Test
    public void incomingCallRingsAndIsAccepted() {
        connect("alice");
        // The peer starts the call; the local side must then see it RINGING and inbound.
        assertTrue(RtccPeer.get("carol").call());
        assertTrue(await(() -> rtcc.call().get() != null && rtcc.call().get().status() == Call.Status.RINGING));
        Call call = rtcc.call().get();
        assertEquals(Call.Type.CALL_INBOUND, call.type());
        call.accept();
        assertTrue(await(() -> call.status() == Call.Status.ACTIVE));
    }

    @Test
    public void aCallWithoutUidIsRefused() {
        connect("alice");
        try {
            // The cast picks the String overload of create; a null uid must throw
            // NullPointerException.
            rtcc.call().create((String) null);
            fail("[uid] must not be null");
        } catch (NullPointerException expected) {
        }
    }

    // ---- 5 mirroring -----------------------------------------------------------------------

    @Test
    public void mirroringIsAConferenceHostCall() {
        connect("alice");
        // No uid is given: the mirroring call must go ACTIVE as a CONFERENCE_HOST call keyed
        // mirroring.
        rtcc.call().mirroring();
        assertTrue(await(() -> rtcc.call().get() != null && rtcc.call().get().status() == Call.Status.ACTIVE));
        assertEquals(Call.Type.CONFERENCE_HOST, rtcc.call().get().type());
        assertEquals("mirroring", rtcc.call().get().key());
    }

    // ---- 6 audio ---------------------------------------------------------------------------

    @Test
    public void mutingTheRecorderPostsAnAudioEvent() throws Exception {
        connect("alice");
        Call call = callPeer("bob");
        call.audio().muteRecorder(true);
        // Waits for the AudioEvent that reports the muted recorder, then reads the same state from
        // the audio module.
        assertTrue(await(() -> rec.last(AudioEvent.class) != null && rec.last(AudioEvent.class).isRecorderMuted()));
        assertTrue(call.audio().isRecorderMuted());
        // getDevices gives JSON members without braces; wrapping and parsing them throws
        // JSONException, failing the test, if the fragment is not valid.
        new JSONObject("{" + call.audio().getDevices() + "}"); // the fragment the meeting wraps
    }

    // ---- 7 video ---------------------------------------------------------------------------

    @Test
    public void videoIsSentFromTheProducerAndReceivedFromThePeer() throws Exception {
        connect("alice");
        // Set before the call, so the peer's video is red from the first frame.
        RtccPeer.get("bob").picture = picture(Color.RED);
        Call call = callPeer("bob");
        assertTrue(await(() -> call.video().isSending() && call.video().isReceiving()));
        AtomicReference<Sink.Video> sink = new AtomicReference<>();
        // sink is asserted right after producer(), so onBind must run during that call.
        call.video().producer(new VideoProducer() {
            public boolean isStarted() { return sink.get() != null; }
            public void onBind(Call c, Sink.Video s) { sink.set(s); }
            public void onStart() { }
            public void onStop() { }
            public void onUnbind() { }
        });
        assertNotNull(sink.get());
        // Pushed from a worker thread, as the Sinks require; push must return true.
        assertTrue(background(() -> sink.get().push(picture(Color.BLUE))));
        // The stats dump must count the one frame pushed.
        assertTrue(new String(rtcc.stats().dump().array(), StandardCharsets.UTF_8).contains("\"framesOut\":1"));

        AtomicReference<Frame> frame = new AtomicReference<>();
        call.participant().videoConsumer(new VideoConsumer() {
            Participant p;
            public boolean isStarted() { return p != null; }
            public Participant participant() { return p; }
            public void onBind(Call c, Participant participant) { p = participant; }
            public void onStart() { }
            // compareAndSet keeps only the first frame, so later frames cannot replace the one
            // checked below.
            public void onFrame(Frame f) { frame.compareAndSet(null, f); }
            public void onStop() { }
            public void onUnbind() { p = null; }
        });
        assertTrue(await(() -> frame.get() != null));
        assertEquals(Color.RED, frame.get().bitmap.getPixel(1, 1));
    }

    @Test
    public void aNullBitmapIsRefusedBySink() throws Exception {
        connect("alice");
        Call call = callPeer("bob");
        try {
            // The cast picks the Bitmap overload; a null bitmap must throw NullPointerException,
            // rethrown here by background.
            background(() -> call.videoSink.push((Bitmap) null));
            fail("[bitmap] must not be null");
        } catch (NullPointerException expected) {
        }
    }

    // ---- 8 screen share --------------------------------------------------------------------

    @Test
    public void screenShareIsStartedAndThePeersShareReceived() {
        connect("alice");
        Call call = callPeer("bob");
        call.screenshare().start();
        assertTrue(await(() -> call.screenshare().isSending()));
        assertTrue(rec.last(ScreenshareEvent.class).isSending());
        // Then the peer shares a green picture, which must show as receiving.
        assertTrue(RtccPeer.get("bob").share(picture(Color.GREEN)));
        assertTrue(await(() -> call.screenshare().isReceiving()));
    }

    // ---- 9 still image ---------------------------------------------------------------------

    @Test
    public void stillImagesGoBothWays() throws Exception {
        connect("alice");
        Call call = callPeer("bob");
        RtccPeer bob = RtccPeer.get("bob");
        assertTrue(background(() -> call.getProgressivexSink().push(picture(Color.YELLOW))));
        // The last picture the peer got keeps the 64-pixel width of picture().
        assertEquals(64, bob.pictures.get(bob.pictures.size() - 1).getWidth());
        assertTrue(bob.sendPicture(picture(Color.CYAN)));
        assertTrue(await(() -> rec.last(ProgressivexEvent.class) != null));
        // The peer's cyan image arrives as a ProgressivexEvent with that colour at pixel (2, 2).
        assertEquals(Color.CYAN, rec.last(ProgressivexEvent.class).getBitmap().getPixel(2, 2));
    }

    // ---- 10 conference ---------------------------------------------------------------------

    @Test
    public void theHostMutesTheConference() {
        connect("alice");
        Call call = conference("mp10", "dave");
        assertTrue(call.conference().myself().isAdmin());
        call.conference().mute(true);
        // conference() left exactly one listed participant, so index 0 is the one mute(true) must
        // mute.
        assertTrue(await(() -> call.conference().participants()[0].isMuted()));
        assertNotNull(rec.last(ParticipantEvent.class));
    }

    @Test
    public void participantsWithoutAdminStillReachTheMeeting() throws Exception {
        connect("alice");
        RtccPeer host = RtccPeer.get("hank");
        // This time the peer hosts and the local user attends.
        assertTrue(host.host("mp10b"));
        MeetingPoint mp = rtcc.meetingPoint().asAttendee("mp10b");
        mp.join(); // the host accepts at once
        // A condition already true: one round of draining, so the join is handled before call().
        await(() -> true);
        mp.call();
        assertTrue(await(() -> rtcc.call().get() != null && rtcc.call().get().conference().participants().length == 1));
        // Set once the call is up, so only states after this point are recorded.
        Meeting meeting = new Meeting();
        rtcc.setRtccMeetingCallBack(meeting);
        host.hangup(); // the only admin leaves
        assertTrue(await(() -> {
            // The text search needs exactly this spacing, so it depends on how the state string is
            // formatted.
            for (String s : meeting.states) if (s.contains("\"hostId\": null")) return true;
            return false;
        }));
        // Every matching state must also parse as JSON; a parse failure throws and fails the test.
        for (String s : meeting.states) if (s.contains("\"hostId\": null")) new JSONObject(s);
    }

    @Test
    public void aDisplayNameWithQuotesAndBracesReachesTheMeetingAsIs() throws Exception {
        connect("alice");
        // Quotes and braces would break JSON built without escaping; the test expects them back
        // unchanged.
        RtccPeer.get("quinn").displayName = "Quinn \"Q\" {x}";
        Call call = conference("mp10c", "quinn");
        Meeting meeting = new Meeting();
        rtcc.setRtccMeetingCallBack(meeting);
        call.conference().unlockActiveSpeaker(); // the participants again
        // A one-element array, since the lambda cannot assign a local; it first holds the matching
        // state, then the display name.
        String[] list = new String[1];
        assertTrue(await(() -> {
            // The last state whose participant list mentions quinn wins.
            for (String s : meeting.states) if (s.contains("participantList") && s.contains("quinn")) list[0] = s;
            return list[0] != null;
        }));
        org.json.JSONArray participants = new JSONObject(list[0]).getJSONObject("conference").getJSONObject("participantList")
                .getJSONArray("participants");
        for (int i = 0; i < participants.length(); i++) {
            // If quinn is not in the list, list[0] keeps the whole state and the assertion fails.
            if ("quinn".equals(participants.getJSONObject(i).getString("uid"))) list[0] = participants.getJSONObject(i).getString("displayName");
        }
        assertEquals("Quinn \"Q\" {x}", list[0]);
    }

    // ---- 11 recording ----------------------------------------------------------------------

    @Test
    public void recordingStartsAndStops() {
        connect("alice");
        Call call = conference("mp11", "dave");
        call.conference().recording().start("https://records.example/r1");
        assertTrue(await(() -> call.conference().recording().isRecording()));
        assertTrue(rec.last(RecordingEvent.class).isRecording());
        call.conference().recording().stop();
        assertTrue(await(() -> !rec.last(RecordingEvent.class).isRecording()));
    }

    // ---- 12 live translation and annotation mode -------------------------------------------

    @Test
    public void sentencesReachTheCallbackAndSvgModeFollowsThePeer() {
        connect("alice");
        Call call = callPeer("bob");
        List<String> sentences = new CopyOnWriteArrayList<>();
        // The position argument is ignored; only sentences are kept.
        call.setLiveTranslationNewSentenceCallback((sentence, position) -> sentences.add(sentence));
        assertTrue(call.startTranslation());
        assertTrue(RtccPeer.get("bob").say("bonjour"));
        assertTrue(await(() -> sentences.contains("bonjour")));
        assertTrue(RtccPeer.get("bob").annotations(true));
        // useNgaSVG serves directly as the BooleanSupplier: it must become true after the peer
        // turns annotations on.
        assertTrue(await(call::useNgaSVG));
    }

    // ---- 13 quality and statistics ---------------------------------------------------------

    @Test
    public void qualityAndStats() throws Exception {
        connect("alice");
        // Set before the call so the remote quality is 7 from the start.
        RtccPeer.get("bob").quality = 7;
        Call call = callPeer("bob");
        Call.QualityIndicator q = call.qualityIndicator();
        assertEquals(7, q.remote);
        // The local value is only bounded to 0..10.
        assertTrue(q.local >= 0 && q.local <= 10);
        JSONObject stats = new JSONObject(new String(rtcc.stats().dump().array(), StandardCharsets.UTF_8));
        assertEquals(call.id(), stats.getInt("callId"));
        assertTrue(rtcc.stats().networkLatency() >= 0);
        assertNotNull(rtcc.stats().realTimePlatformName());
    }

    // ---- 14 data channel -------------------------------------------------------------------

    @Test
    public void messagesAreSentAckedAndReceived() {
        connect("alice");
        RtccPeer bob = RtccPeer.get("bob");
        // Message id 41 to bob; the ack event must carry the same id.
        assertTrue(rtcc.dataChannel().send("hello bob", 41, "bob"));
        assertTrue(await(() -> rec.last(DataChannelAckEvent.class) != null));
        assertEquals("hello bob", bob.outOfBand.get(bob.outOfBand.size() - 1).text());
        assertEquals(41, rec.last(DataChannelAckEvent.class).id());
        // The reverse direction: the peer sends id 7, which arrives as the payload bytes of a
        // DataChannelOutOfBandEvent.
        assertTrue(bob.sendOutOfBand(7, "hi alice"));
        assertTrue(await(() -> rec.last(DataChannelOutOfBandEvent.class) != null));
        assertEquals("hi alice", new String(rec.last(DataChannelOutOfBandEvent.class).payload(), StandardCharsets.UTF_8));
    }

    @Test
    public void aTooLongPayloadIsRefused() {
        connect("alice");
        try {
            // One byte over the limit, the smallest size that must be refused with
            // IllegalArgumentException.
            rtcc.dataChannel().send(new byte[DataChannelModule.MAX_SIZE_DATA_CHANNEL + 1], 1, "bob");
            fail("payload over 1536 bytes");
        } catch (IllegalArgumentException expected) {
        }
    }

    // ---- 15 presence -----------------------------------------------------------------------

    @Test
    public void presenceOfAPeerIsReturned() {
        connect("alice");
        RtccPeer.get("erin").presence = 4;
        assertTrue(rtcc.presence().set(2));
        assertTrue(rtcc.presence().request("erin"));
        assertTrue(await(() -> rec.last(PresenceRequestEvent.class) != null));
        // -1 is the default of get, so a missing entry for erin fails the comparison with 4.
        assertEquals(4, rec.last(PresenceRequestEvent.class).get("erin", -1));
    }

    @Test
    public void presenceOutOfRangeIsRefused() {
        connect("alice");
        try {
            // 256 is one above the range the fail message gives.
            rtcc.presence().set(256);
            fail("presence is 0..255");
        } catch (IllegalArgumentException expected) {
        }
    }

    // ---- 16 roster -------------------------------------------------------------------------

    @Test
    public void rosterAddGivesDeltaAndSize() {
        connect("alice");
        assertTrue(rtcc.roster().add("erin", "fred"));
        assertTrue(await(() -> rec.last(RosterEvent.class) != null));
        // Two uids new to an empty roster: delta 2 and size 2.
        assertEquals(2, rec.last(RosterEvent.class).delta());
        assertEquals(2, rec.last(RosterEvent.class).size());
    }

    // ---- 17 ACD ----------------------------------------------------------------------------

    @Test
    public void anAgentWithTheSkillTakesTheRequest() {
        connect("alice");
        // The request is queued before any agent serves; the agent's serveAcd follows.
        assertTrue(rtcc.acd().request(0x3, 0x1));
        RtccPeer.get("agent7").serveAcd(0x1);
        assertTrue(await(() -> rec.last(AcdReadyEvent.class) != null));
        assertEquals("agent7", rec.last(AcdReadyEvent.class).uid());
        // The agent that took the request calls, so the local call rings.
        assertTrue(await(() -> rtcc.call().get() != null && rtcc.call().get().status() == Call.Status.RINGING));
    }

    @Test
    public void noRequestBeforeConnecting() {
        // Before connect, no ACD request is accepted.
        assertFalse(rtcc.acd().request(1, 1));
    }

    // ---- 18 meeting points -----------------------------------------------------------------

    @Test
    public void hostGetsTheJoinRequestAndAccepts() {
        connect("alice");
        MeetingPoint mp = rtcc.meetingPoint().asHost("mp18");
        mp.host();
        assertTrue(await(() -> mp.status() == MeetingPoint.Status.HOSTED));
        assertTrue(RtccPeer.get("gina").join("mp18"));
        assertTrue(await(() -> rec.last(RequestEvent.class) != null));
        assertEquals("gina", rec.last(RequestEvent.class).uid());
        mp.accept("gina");
        assertTrue(await(() -> RtccPeer.get("gina").events.contains("accepted mp18")));
    }

    // ---- 19 engine tuning ------------------------------------------------------------------

    @Test
    public void cloudConnectionIsCheckedAndTuningApplied() {
        // Before connect the cloud check gives 1, after connect 0; the tuning calls between are
        // not asserted.
        assertEquals(1, rtcc.utils().checkCloudConnection());
        connect("alice");
        rtcc.utils().setDeadPartyTimeout(30);
        rtcc.utils().setEncodingParameters(new net.midanex.sdk.util.EncodingParameters.Video(4, 2, true));
        assertEquals(0, rtcc.utils().checkCloudConnection());
    }

    // ---- 20 analytics upload (the upload itself: RtccAnalyticsJobTest) ---------------------

    @Test
    public void aConnectionErrorWithoutAnalyticsStillTearsDown() {
        // Only REGISTERED is awaited, then an engine error is fed straight into jni_eventCB.
        User user = rtcc.connect(User.internal("app1", "a11ce"), jwt("alice"));
        assertTrue(await(() -> user.status() == User.Status.REGISTERED));
        rtcc.jni_eventCB(4352, 4515, null); // the engine's HAP error
        assertTrue(await(() -> rtcc.status() == Rtcc.Status.IDLE));
        // The SDK must go back to IDLE and report NETWORK_ERROR on its own.
        assertTrue(rec.has(Rtcc.Error.NETWORK_ERROR));
    }
}
