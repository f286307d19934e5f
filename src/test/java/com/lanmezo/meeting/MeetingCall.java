/*
 * Base class for meeting tests. startMeeting boots the local test host and the flow activity, then
 * pulls the page's JavaScript bridge from the WebView shadow. It drives the meeting through
 * connect, register, attend, create and start commands, and waits after each one for the matching
 * event. Events reach the test as onRtcc(...) calls that the bridge sends to JavaScript; they are
 * unwrapped into JSON and kept in a list that await scans. The hangUp teardown ends any call and
 * disconnects, so the next test finds the engine idle. Subclasses use js and host after
 * startMeeting.
 */
package com.lanmezo.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.core.InitLanmezoKt;
import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.digitalflow.R;
import com.lanmezo.digitalflow.ui.DigitalFlowActivity;
import com.lanmezo.digitalflow.ui.DigitalFlowViewModel;
import com.lanmezo.meeting.ui.MeetingCameraFragment;
import com.lanmezo.universal.internal.ui.GuestCall;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.stub.RtccPeer;
import net.midanex.sdk.stub.ShadowJni;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** A meeting started from a digital flow's JavaScript (Android.rtccCommand): the local user joins the meeting point a peer hosts. One test per subclass (Rtcc is process-wide). */
public abstract class MeetingCall {

    protected DigitalFlowViewModel js;
    /**
     * Every onRtcc event the page received, in arrival order. It is copy-on-write, so scanning it
     * while the observer appends never throws ConcurrentModificationException.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /**
     * The stub peer that hosts the meeting point; it is set in startMeeting, so it is null before
     * that.
     */
    protected RtccPeer host;

    /** Opens the flow, joins the meeting point the peer hosts and starts the call; returns the meeting view. */
    protected MeetingCameraFragment startMeeting(String mpid) throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Robolectric makes a new Application for each test, so the component is rebuilt only when
        // it still holds an earlier one.
        if (InitLanmezoKt.getLanmeZoComponent().context() != app) InitLanmezoKt.initLanmezo(app);
        LanmeZo.INSTANCE.start(Uri.parse("https://flows.example.com/a/meeting"), null);
        // LanmeZo.start issued an activity intent; building the activity from that intent and
        // calling setup runs it up to resumed.
        DigitalFlowActivity flow = Robolectric.buildActivity(DigitalFlowActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = flow.findViewById(R.id.digitalFlowWebView);
        // The bridge is the object the activity registered on the WebView under the name Android,
        // which the shadow exposes.
        js = (DigitalFlowViewModel) ((ShadowWebView) shadowOf(webView)).getJavascriptInterface("Android");
        js.getSendToJavaScript().observeForever(s -> {
            if (s.startsWith("onRtcc(")) {
                try {
                    // A message looks like onRtcc("..."). The code cuts the 7 characters of
                    // onRtcc( and the closing parenthesis, and Gson turns the quoted string
                    // literal back into the raw event JSON, e.g. onRtcc("{\"evt\":\"x\"}") gives
                    // {"evt":"x"}.
                    events.add(new JSONObject(new Gson().fromJson(s.substring(7, s.length() - 1), String.class)));
                } catch (Exception e) {
                    // A malformed event fails the test as soon as it arrives, with the raw message
                    // attached.
                    throw new AssertionError(s, e);
                }
            }
        });
        // Names onRtcc as the page callback, which is the prefix the observer above filters on.
        js.meeting("{\"callback\":\"onRtcc\"}");
        host = RtccPeer.get("host-" + mpid);
        host.host(mpid);
        // The token comes from MeetingJobsTest.jwt; guest-<mpid> gives each meeting its own user
        // id.
        String jwt = MeetingJobsTest.jwt("guest-" + mpid);
        js.rtccCommand("{\"cmd\":\"connect\",\"core\":1,\"jwt\":\"" + jwt + "\",\"hap\":\"hap-test\",\"port\":443,\"ssl\":1}");
        await(e -> e.optString("evt").equals("readyforauthentication"));
        js.rtccCommand("{\"cmd\":\"registeruserjwt\",\"jwt\":\"" + jwt + "\"}");
        await(e -> e.optString("evt").equals("userregistered"));
        js.rtccCommand("{\"cmd\":\"attendmeetingpoint\",\"mpi\":\"" + mpid + "\"}");
        // A pending answer does not match; the wait ends only when an event carries request
        // accepted.
        await(e -> e.optString("request").equals("accepted"));
        js.rtccCommand("{\"cmd\":\"createcall\",\"uid\":\"" + mpid + "\",\"displayname\":\"Guest\",\"type\":\"attendee\"}");
        await(e -> e.optString("evt").equals("callcreated"));
        js.rtccCommand("{\"cmd\":\"controlcall\",\"item\":\"call\",\"action\":\"start\"}");
        // The call counts as started once an event of type conference arrives.
        await(e -> e.optString("type").equals("conference"));
        // The meeting view is found by a tag made of its class name; the result is null if the
        // flow did not show it.
        return (MeetingCameraFragment) flow.getSupportFragmentManager().findFragmentByTag(MeetingCameraFragment.class.getName());
    }

    /** The first event the flow got that matches (at most 20 s of the engine and the page's main loop). */
    protected JSONObject await(Predicate<JSONObject> match) {
        // One-element array, so the lambda can hand the match back.
        JSONObject[] found = new JSONObject[1];
        try {
            GuestCall.waitFor(() -> {
                // Each poll advances the main looper by 100 ms, so posted work and observer
                // deliveries run before the list is scanned.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Events are never removed, so an event that matched earlier also satisfies later
                // waits; predicates must be specific enough to pick the intended one.
                found[0] = events.stream().filter(match).findFirst().orElse(null);
                return found[0] != null;
            });
        } catch (AssertionError e) {
            // The timeout is rethrown with every event received so far, to show what arrived
            // instead.
            throw new AssertionError("not in " + events, e);
        }
        return found[0];
    }

    protected JSONObject callStatus(String type, String status) {
        // Matches a callstatus event on both fields, e.g. type share_local with status start.
        return await(e -> e.optString("evt").equals("callstatus") && e.optString("type").equals(type) && e.optString("status").equals(status));
    }

    @After
    public void hangUp() throws Exception {
        // Hangs up at most 50 times while a call remains. Between attempts it runs the stub engine
        // and the main looper, so the hangup can take effect.
        for (int i = 0; i < 50 && Rtcc.instance().call().get() != null; i++) {
            Rtcc.instance().call().get().hangup();
            ShadowJni.idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Rtcc.instance().disconnect();
        // Waits up to 50 × 100 ms, about 5 s, for Rtcc to reach IDLE; Rtcc is process-wide, so a
        // later test would otherwise find it still busy.
        for (int i = 0; i < 50 && Rtcc.instance().status() != Rtcc.Status.IDLE; i++) {
            ShadowJni.idle();
            Thread.sleep(100);
        }
    }
}
