/*
 * Drives a meeting through the digital flow's JavaScript bridge. Each test opens a flow whose web
 * view exposes the "Android" interface, sends JSON commands through rtccCommand, and reads back
 * events that the bridge posts as onRtcc(...) calls. The await helper is the one place that turns
 * those posted strings into JSON events, advancing the stubbed engine and the main looper between
 * checks. The connect and startMeeting helpers build on await to reach the registered and in-call
 * states. Peers are simulated with RtccPeer, and close hangs up and disconnects so the shared Rtcc
 * instance is idle before the next test.
 */
package com.lanmezo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.core.InitLanmezoKt;
import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.digitalflow.ui.DigitalFlowActivity;
import com.lanmezo.digitalflow.ui.DigitalFlowViewModel;

import com.lanmezo.meeting.ui.CameraViewModel;
import com.lanmezo.meeting.ui.MeetingCameraFragment;
import com.lanmezo.meeting.ui.MeetingDisplayMode;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.StatsModule;
import net.midanex.sdk.stub.RtccPeer;
import net.midanex.sdk.stub.ShadowJni;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The meeting driven from a digital flow's JavaScript (Android.meeting / Android.rtccCommand). */
@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {

    private ActivityController<DigitalFlowActivity> controller;
    private DigitalFlowViewModel js;
    /**
     * await drains sent after each pass, so no string is parsed twice.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * sentAll keeps every posted string, both for failure messages and for callbacks that await
     * never parses, such as onMode.
     */
    private final List<String> sentAll = new ArrayList<>();
    /**
     * Parsed events that no await has claimed yet. A match is removed, so two awaits for the same
     * name get two successive events.
     */
    private final List<JSONObject> events = new ArrayList<>();

    @Before
    public void openFlow() throws Exception {
        String server = Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone permissions are granted before the flow starts, because the call
        // tests expect a camera video producer.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        if (InitLanmezoKt.getLanmeZoComponent().context() != app) {
            InitLanmezoKt.initLanmezo(app); // Robolectric makes a new Application for each test
        }
        LanmeZo.INSTANCE.start(Uri.parse("https://flows.example.com/a/meeting"), null);
        // Starting the flow launches DigitalFlowActivity through the application, and the activity
        // is built from that very intent.
        controller = Robolectric.buildActivity(DigitalFlowActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        WebView webView = controller.get().findViewById(com.lanmezo.digitalflow.R.id.digitalFlowWebView);
        // The view model is the object registered on the web view under the name "Android", so
        // calling it here stands in for the page's JavaScript.
        js = (DigitalFlowViewModel) ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("Android");
        // Both observers are attached before meeting is called, so the first callbacks are
        // captured.
        js.getSendToJavaScript().observeForever(sent::add);
        js.getSendToJavaScript().observeForever(sentAll::add);
        // Sets onRtcc as the callback name; await parses only strings that start with "onRtcc(".
        js.meeting("{\"callback\":\"onRtcc\"}");
    }

    @After
    public void close() throws Exception {
        // Runs up to 50 rounds of hangup, engine idle and 100 ms of main-looper time, and stops as
        // soon as no call is left.
        for (int i = 0; i < 50 && Rtcc.instance().call().get() != null; i++) {
            Rtcc.instance().call().get().hangup();
            ShadowJni.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Rtcc.instance() is shared across tests, so it is disconnected if still connected and
        // then polled in real time for up to about 5 s until IDLE.
        if (Rtcc.instance().status() != Rtcc.Status.IDLE) {
            Rtcc.instance().disconnect();
            ShadowJni.idle();
        }
        for (int i = 0; i < 50 && Rtcc.instance().status() != Rtcc.Status.IDLE; i++) {
            Thread.sleep(100);
        }
        // controller is null when openFlow failed before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds a token from a fixed first segment, the claims encoded as URL-safe Base64 without
     * padding or line breaks, and a literal "sig" segment. For example, uid "meet-1" encodes the
     * claims {"uid":"meet-1"}.
     */
    static String jwt(String uid) {
        String claims = "{\"uid\":\"" + uid + "\"}";
        return "eyJhbGciOiJub25lIn0." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
    }

    private void cmd(String json) throws Exception {
        js.rtccCommand(json);
    }

    /** Runs the engine and the page's main loop until the flow's callback got an event named evt. */
    private JSONObject await(String evt) throws Exception {
        // Runs at most 150 rounds, each advancing the main looper by 100 ms, so a missing event
        // fails after about 15 s of looper time.
        for (int i = 0; i < 150; i++) {
            for (JSONObject e : events) {
                if (evt.equals(e.optString("evt"))) {
                    // Removing the event and returning at once keeps the loop from touching the
                    // list after it changed.
                    events.remove(e);
                    return e;
                }
            }
            // The engine is idled first so its callbacks are queued; the looper then runs them and
            // the bridge posts strings to sent.
            ShadowJni.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (String now : sent) {
                if (!now.startsWith("onRtcc(")) {
                    continue;
                }
                assertTrue(now, now.startsWith("onRtcc(") && now.endsWith(")"));
                // Skips the 7 characters of "onRtcc(" and the closing parenthesis. The rest is a
                // JSON string literal that Gson unquotes, so onRtcc("{\"evt\":\"set\"}") gives
                // {"evt":"set"}.
                String event = new Gson().fromJson(now.substring(7, now.length() - 1), String.class);
                events.add(new JSONObject(event)); // each event is valid JSON
            }
            // Cleared so the next round parses only new strings.
            sent.clear();
        }
        // The message lists the unclaimed events and every posted string, to show which events
        // came instead.
        throw new AssertionError("no event " + evt + " in " + events + " all " + sentAll);
    }

    /**
     * Connects and registers with the same token, waiting for each step. Clearing events
     * afterwards drops leftovers such as set or connected, so later awaits start clean.
     */
    private void connect(String uid) throws Exception {
        cmd("{\"cmd\":\"connect\",\"core\":1,\"jwt\":\"" + jwt(uid) + "\",\"hap\":\"hap-test\",\"port\":443,\"ssl\":1}");
        await("readyforauthentication");
        cmd("{\"cmd\":\"registeruserjwt\",\"jwt\":\"" + jwt(uid) + "\"}");
        await("verifieduser");
        await("userregistered");
        events.clear();
    }

    @Test
    public void connectAuthenticateDisconnect() throws Exception {
        cmd("{\"cmd\":\"connect\",\"core\":1,\"jwt\":\"" + jwt("meet-1") + "\",\"hap\":\"hap-test\",\"port\":443,\"ssl\":1}");
        await("readyforauthentication");
        // After readyforauthentication, the bridge reports a set event for the realtime property
        // before any registration.
        assertEquals("realtime", await("set").getString("prop"));
        cmd("{\"cmd\":\"registeruserjwt\",\"jwt\":\"" + jwt("meet-1") + "\"}");
        assertEquals("ok", await("verifieduser").getString("state"));
        // connected and sip follow a successful registration; each await gives up after its own
        // 150 rounds.
        await("connected");
        await("sip");
        cmd("{\"cmd\":\"get\",\"prop\":\"uid\"}");
        assertEquals("meet-1", await("set").getString("value"));
        cmd("{\"cmd\":\"checkcloudconnection\"}");
        assertEquals("true", await("checkcloudconnection").getString("status"));
        // Closing the app runner gives disconnected, after which the engine's status is polled in
        // real time until IDLE.
        cmd("{\"cmd\":\"closeapprunner\"}");
        await("disconnected");
        for (int i = 0; i < 50 && Rtcc.instance().status() != Rtcc.Status.IDLE; i++) {
            Thread.sleep(100);
        }
        assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
    }

    @Test
    public void badTokenIsRefused() throws Exception {
        // A connect with an unusable token still reaches readyforauthentication; only
        // registeruserjwt rejects the token.
        cmd("{\"cmd\":\"connect\",\"core\":1,\"jwt\":\"x\",\"hap\":\"hap-test\",\"port\":443,\"ssl\":1}");
        await("readyforauthentication");
        cmd("{\"cmd\":\"registeruserjwt\",\"jwt\":\"not-a-jwt\"}");
        assertEquals("AUTHNEEDED_BADAUTH", await("verifieduser").getString("error"));
    }

    /** The local user joins the meeting point a peer hosts and starts the call: the flow shows the meeting view. */
    private Fragment startMeeting(String mpid) throws Exception {
        // The peer hosts the meeting point before the local user connects, so the attend request
        // finds it.
        RtccPeer.get("host-1").host(mpid);
        connect("guest-1");
        cmd("{\"cmd\":\"attendmeetingpoint\",\"mpi\":\"" + mpid + "\"}");
        // The attend request yields two meetingpointattended events, pending then accepted.
        // Because await removes each match, the second call gets the second event.
        assertEquals("pending", await("meetingpointattended").getString("request"));
        assertEquals("accepted", await("meetingpointattended").getString("request"));
        cmd("{\"cmd\":\"createcall\",\"uid\":\"" + mpid + "\",\"displayname\":\"Guest\",\"type\":\"attendee\"}");
        await("callcreated");
        cmd("{\"cmd\":\"controlcall\",\"item\":\"call\",\"action\":\"start\"}");
        // A datachannel status of ok is taken as the call being active, and a conference status
        // follows it.
        assertEquals("ok", awaitCall("datachannel").getString("status")); // the call is active
        awaitCall("conference");
        // The lookup may return null if the fragment was never added; callAndMeetingView asserts
        // that it is present.
        return controller.get().getSupportFragmentManager().findFragmentByTag(MeetingCameraFragment.class.getName());
    }

    private JSONObject awaitCall(String type) throws Exception {
        // Claims and discards up to 30 callstatus events of other types before giving up.
        for (int i = 0; i < 30; i++) {
            JSONObject e = await("callstatus");
            if (type.equals(e.optString("type"))) {
                return e;
            }
        }
        throw new AssertionError("no callstatus " + type);
    }

    @Test
    public void callAndMeetingView() throws Exception {
        // Registers callback names for the page. videoDisplayModeChanged maps to onMode, whose
        // calls the loop below looks for in sentAll.
        js.flowReady("{\"callback\":\"onReady\",\"parameters\":{\"pushNotificationCallback\":\"onPush\",\"visibilityCallback\":\"onVis\","
                + "\"videoClickedCallback\":\"onVideoClicked\",\"videoDisplayModeChanged\":\"onMode\"}}");
        Fragment meeting = startMeeting("mp-1");
        assertNotNull(meeting);
        assertTrue(meeting.isResumed());
        assertEquals(View.VISIBLE, controller.get().findViewById(com.lanmezo.digitalflow.R.id.MeetingContentView).getVisibility());
        assertNotNull(Rtcc.instance().call().get().video().producer());
        // the page asks for full screen; a tap on the video is reported to the page
        js.setVideoDisplayMode("{\"callback\":\"onSet\",\"parameters\":{\"mode\":\"full\"}}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(MeetingDisplayMode.Full.INSTANCE, ((MeetingCameraFragment) meeting).getViewModel().getDisplayMode().getValue());
        // await does not parse onMode calls and they may arrive later, so up to 200 rounds mix 50
        // ms of real sleep with 100 ms of looper time before asserting.
        for (int i = 0; i < 200 && sentAll.stream().noneMatch(s -> s.startsWith("onMode(")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(sentAll.toString(), sentAll.stream().anyMatch(s -> s.startsWith("onMode(")));
        // the camera paused and resumed sends frames again
        MyVideoProducer producer = (MyVideoProducer) Rtcc.instance().call().get().video().producer();
        producer.pause();
        producer.resume();
        // The baseline is taken after resume; the loop then waits up to 100 rounds for the counter
        // to grow.
        int frames = framesOut();
        for (int i = 0; i < 100 && framesOut() <= frames; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(framesOut() > frames);
        // conference control: mute everybody
        cmd("{\"cmd\":\"controlcall\",\"item\":\"sound\",\"action\":\"mute\"}");
        // Checked right after the command with no await, so muting takes effect within rtccCommand
        // itself.
        assertTrue(Rtcc.instance().call().get().audio().isRecorderMuted());
        cmd("{\"cmd\":\"controlcall\",\"item\":\"call\",\"action\":\"stop\"}");
        // Stopping the call hides the meeting content view once the main looper has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, controller.get().findViewById(com.lanmezo.digitalflow.R.id.MeetingContentView).getVisibility());
    }

    private static int framesOut() throws Exception {
        // Reads the engine's stats dump as UTF-8 JSON and returns its framesOut count.
        return new JSONObject(StandardCharsets.UTF_8.decode(StatsModule.Native.JNI.dump()).toString()).getInt("framesOut");
    }

    @Test
    public void messagesAndPresence() throws Exception {
        startMeeting("mp-3");
        RtccPeer.get("host-1").sendInBand("hello");
        // The inbandmessage event carries the payload as Base64 without line breaks, which is
        // decoded here back to "hello".
        assertEquals("hello", new String(Base64.decode(await("inbandmessage").getString("msg"), Base64.NO_WRAP), StandardCharsets.UTF_8));
        // dcmessage sends Base64 "hi" with id 7 to host-1. The ack names that peer, and the peer's
        // outOfBand list holds the decoded text.
        cmd("{\"cmd\":\"dcmessage\",\"uids\":[\"host-1\"],\"id\":7,\"msg\":\"" + Base64.encodeToString("hi".getBytes(), Base64.NO_WRAP) + "\"}");
        assertEquals("host-1", await("ackmessage").getString("uid"));
        assertEquals("hi", RtccPeer.get("host-1").outOfBand.get(0).text());
        cmd("{\"cmd\":\"getpresence\",\"uids\":[\"host-1\"]}");
        assertEquals("host-1", await("presenceburstupdate").getJSONArray("users").getJSONObject(0).getString("uid"));
        // The set event echoes the property name back.
        cmd("{\"cmd\":\"set\",\"prop\":\"deadparty\",\"value\":30}");
        assertEquals("deadparty", await("set").getString("prop"));
    }

    @Test
    public void hostMeetingPoint() throws Exception {
        connect("host-2");
        cmd("{\"cmd\":\"controlmeetingpoint\",\"mpi\":\"mp-2\",\"action\":\"host\"}");
        assertEquals("ok", await("meetingpointhosted").getString("status"));
        // The peer joining the hosted point yields a meetingpointrequested event that names it.
        RtccPeer.get("guest-2").join("mp-2");
        JSONObject request = await("meetingpointrequested");
        assertEquals("guest-2", request.getString("uid"));
        // The accept command names the requesting peer in its host field.
        cmd("{\"cmd\":\"controlmeetingpoint\",\"mpi\":\"mp-2\",\"action\":\"accept\",\"host\":\"guest-2\"}");
        // The engine is idled so the acceptance reaches the peer before its events are checked; no
        // bridge event is awaited here.
        ShadowJni.idle();
        assertTrue(RtccPeer.get("guest-2").events.contains("accepted mp-2"));
        cmd("{\"cmd\":\"getmeetingpoint\",\"mpi\":\"mp-2\"}");
        assertEquals("mp-2", await("meetingpointgot").getString("mpi"));
    }
}
