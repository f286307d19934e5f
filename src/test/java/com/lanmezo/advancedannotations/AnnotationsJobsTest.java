/*
 * Robolectric tests that build the advanced annotations component through SDKInjector against a
 * local Host server and drive it with synthetic touches and peer messages. Each test opens a
 * session with open, which creates the call component, lays its container out at 1000x500 and
 * waits for the first state callback. tearDown destroys the component so the next test starts
 * fresh. Outgoing messages land in sent and state callbacks in states, and the assertions compare
 * those lists and the container's child count. Touches and peer messages post work to the main
 * looper, so the helpers idle it before anything is checked.
 */
package com.lanmezo.advancedannotations;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.CallComponent;
import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.model.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Advanced annotations, built as CallStep builds them (SDKInjector.createCallComponent). */
@RunWith(RobolectricTestRunner.class)
public class AnnotationsJobsTest {

    /**
     * Base URL of the local test server, used as a prefix for request paths.
     */
    private String server;
    /**
     * Copy-on-write lists, because callbacks may arrive off the test thread while waitFor polls
     * them.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<String> states = new CopyOnWriteArrayList<>();
    private int senderId = 3;
    private CallComponent call;
    private AdvancedAnnotationsAPI api;
    private View video;

    @Before
    public void setUp() throws Exception {
        // Started before every test; the settings URL tests query it.
        server = Host.start();
    }

    @After
    public void tearDown() {
        // Destroying the component after each test resets the shared SDKInjector; endingTheSession
        // uses the same call to end a session mid-test.
        SDKInjector.getSdkInjector().destroyCallComponent();
    }

    private AdvancedAnnotationsAPI open(String url) {
        // The sender callback records only the message text, and the state handler turns each
        // callback into "ready" or into "error " plus the throwable's message.
        call = SDKInjector.getSdkInjector().createCallComponent(() -> senderId,
                new AdvancedAnnotationsAPI.InitialSenderColor("F6891F"),
                m -> sent.add(m.getMessage()),
                new AdvancedAnnotationsAPI.StateHandler() {
                    @Override
                    public void onReady() {
                        states.add("ready");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        states.add("error " + throwable.getMessage());
                    }
                }, url, new Config());
        api = call.getAdvancedAnnotationsAPI();
        ViewGroup c = api.getContainer();
        // An exact 1000x500 layout fixes the coordinate scale. The expected messages keep x
        // unchanged and double y, consistent with both axes mapped to 0-1000.
        c.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        c.layout(0, 0, 1000, 500);
        // A detached plain view is passed as the video view with every touch.
        video = new View(RuntimeEnvironment.getApplication());
        // Returns once either onReady or onError has been recorded, or when waitFor's time limit
        // runs out.
        waitFor(() -> !states.isEmpty());
        return api;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 20 seconds, idling the main looper and sleeping 20 ms between checks. On
        // timeout it returns quietly, and the test's own assertions fail instead.
        long end = System.currentTimeMillis() + 20_000;
        do {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            SystemClock.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private boolean touch(int action, int x, int y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = api.processTouch(new AdvancedAnnotationsAPI.Touch(e), video);
        // Idling after each event runs the drawing and sending work that the component posts to
        // the main looper.
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private void standaloneDraw() {
        // Standalone capability in draw-and-drop mode: per the tests below, a moving press draws a
        // line and a still one drops an icon.
        api.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Standalone);
        api.selectStandaloneMode(AdvancedAnnotationsAPI.StandaloneMode.DrawDrop);
    }

    private void freehand() {
        // Three events that yield three line messages and one child view in the container.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 100);
        touch(MotionEvent.ACTION_UP, 500, 250);
    }

    /** The provider's settings URL that the platform hands out (agentsMe annotationsUrl). */
    private String providerSettingsUrl() throws Exception {
        // POSTs a JSON:API refreshTokens request to the test server, then reads providerId from
        // data.attributes of the reply to build the annotations URL.
        HttpURLConnection c = (HttpURLConnection) new URL(server + "v3/refreshTokens").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/vnd.api+json");
        try (OutputStream os = c.getOutputStream()) {
            os.write("{\"data\":{\"type\":\"refreshTokens\",\"attributes\":{\"ssoToken\":\"annot-sso\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        String body;
        try (InputStream in = c.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String pid = new org.json.JSONObject(body).getJSONObject("data").getJSONObject("attributes").getString("providerId");
        return server + "annotations/" + pid;
    }

    // The session opens with the bundled default/annotations.json when there is no URL, and reports readiness.
    @Test
    public void opensWithBundledSettingsAndReportsReady() {
        open(null);
        // Exactly one callback was recorded, and it is readiness.
        assertEquals(List.of("ready"), states);
        assertTrue(api.getReady());
        assertTrue(api.getContainer() instanceof androidx.constraintlayout.widget.ConstraintLayout);
    }

    // The settings come from the platform's settings URL.
    @Test
    public void loadsSettingsFromTheSettingsUrl() throws Exception {
        open(providerSettingsUrl());
        assertEquals(List.of("ready"), states);
        assertTrue(api.getReady());
    }

    // A settings URL that fails gives onError and no readiness.
    @Test
    public void failingSettingsUrlReportsError() {
        // The test expects this provider path to fail on the server.
        open(server + "annotations/nobody");
        assertEquals(1, states.size());
        assertTrue(states.get(0), states.get(0).startsWith("error"));
        assertFalse(api.getReady());
    }

    // A freehand stroke in the standalone draw mode is drawn in the container and sent to the peers.
    @Test
    public void freehandStrokeIsDrawnAndSent() {
        open(null);
        standaloneDraw();
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 100));
        touch(MotionEvent.ACTION_MOVE, 300, 100);
        touch(MotionEvent.ACTION_UP, 500, 250);
        // Coordinates follow the 1000x500 layout: (100,100) is sent as 100_200 and (500,250) as
        // 500_500, each in the initial colour F6891F. All three points stay one line, hence one
        // child.
        assertEquals(List.of("@31L100_200CF6891F", "@31L300_200CF6891F", "@31L500_500CF6891F"), sent);
        assertEquals(1, api.getContainer().getChildCount());
    }

    // A press held still becomes a drop of the bundled icon 1.
    @Test
    public void heldPressDropsTheIcon() {
        open(null);
        standaloneDraw();
        touch(MotionEvent.ACTION_DOWN, 500, 250);
        // The drop is sent while the finger is still down, so the release adds no message.
        waitFor(() -> !sent.isEmpty());
        touch(MotionEvent.ACTION_UP, 500, 250);
        assertEquals(List.of("@31N1P500_500CF6891F"), sent);
        assertEquals(1, api.getContainer().getChildCount());
    }

    // Multi-touch is not an annotation gesture.
    @Test
    public void multiTouchIsNotHandled() {
        open(null);
        standaloneDraw();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Two pointers with ids 0 and 1, both at the origin, in one move event.
        MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        assertFalse(api.processTouch(new AdvancedAnnotationsAPI.Touch(e), video));
        assertTrue(sent.isEmpty());
    }

    // Sender ids of 16 and more are written as the one hex digit that AnnotationParser reads.
    @Test
    public void senderIdIsOneHexDigit() {
        senderId = 18;
        open(null);
        standaloneDraw();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 300, 100);
        // 18 is 0x12, and only the low digit 2 is written.
        assertEquals("@21L100_200CF6891F", sent.get(0));
    }

    // A peer's line is drawn, updated, then deleted by its sender and id.
    @Test
    public void peerAnnotationsAreRendered() {
        open(null);
        api.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven); // as CallStep does when the call is active
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@51L100_200C00FF00"));
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@51L400_600C00FF00"));
        // The two messages from sender 5 with id 1 update a single line, and id 2 is an icon, so
        // two children remain; "@51D" then removes the line.
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@52N1P500_500C0000FF"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, api.getContainer().getChildCount());
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@51D"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, api.getContainer().getChildCount());
        // Peer messages are rendered only, never echoed back to the sender callback.
        assertTrue(sent.isEmpty());
    }

    // A message that is empty or does not parse draws nothing and leaves the session working.
    @Test
    public void malformedMessageIsIgnored() {
        open(null);
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation(""));
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@5xyz"));
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@51L100_200C00FF00"));
        ShadowLooper.idleMainLooper();
        // Only the valid third message draws.
        assertEquals(1, api.getContainer().getChildCount());
    }

    // Delete all wipes the local and peers' annotations and tells the peers.
    @Test
    public void deleteAllWipesAndTellsPeers() {
        open(null);
        standaloneDraw();
        freehand();
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@51L100_200C00FF00"));
        ShadowLooper.idleMainLooper();
        assertEquals(2, api.getContainer().getChildCount());
        // Cleared so the only message left to check is the delete-all one.
        sent.clear();
        api.processDeleteAll();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("@3*D"), sent);
        assertEquals(0, api.getContainer().getChildCount());
    }

    // A peer-driven request picks the draw mode and its colour.
    @Test
    public void drivenRequestChoosesWhatTouchesDraw() {
        open(null);
        api.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven);
        // The request's colour 00FF00 replaces the initial F6891F for the line that the next touch
        // starts.
        api.selectDrivenMode(new AdvancedAnnotationsAPI.AnnotationRequest("{\"mode\":\"draw\",\"params\":{\"color\":\"00FF00\"}}"));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(List.of("@31L100_200C00FF00"), sent);
    }

    // The standalone pointer tool sends a pointer (to the peers only) while pressed and removes it on release.
    @Test
    public void standalonePointer() {
        open(null);
        api.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Standalone);
        api.selectStandaloneMode(AdvancedAnnotationsAPI.StandaloneMode.Pointer);
        touch(MotionEvent.ACTION_DOWN, 500, 250);
        touch(MotionEvent.ACTION_UP, 500, 250);
        // The press sends the pointer at the container's centre, mapped to 500_500, and the
        // release sends its delete.
        assertEquals(List.of("@30N0P500_500CF6891F", "@30D"), sent);
    }

    // With no capability chosen, touches produce nothing.
    @Test
    public void noModeNoAnnotation() {
        open(null);
        freehand();
        assertTrue(sent.isEmpty());
        assertEquals(0, api.getContainer().getChildCount());
    }

    // A malformed driven request is dropped, and the next request still works.
    @Test
    public void malformedRequestKeepsTheSelector() {
        open(null);
        api.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven);
        // "{mode" is not valid JSON, and the next request must still take effect.
        api.selectDrivenMode(new AdvancedAnnotationsAPI.AnnotationRequest("{mode"));
        api.selectDrivenMode(new AdvancedAnnotationsAPI.AnnotationRequest("{\"mode\":\"draw\",\"params\":{\"color\":\"0000FF\"}}"));
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        assertEquals(List.of("@31L100_200C0000FF"), sent);
    }

    // While paused, touches are swallowed and peers' messages dropped; after resume both work again.
    @Test
    public void pauseAndResume() {
        open(null);
        standaloneDraw();
        api.pauseAnnotations();
        // While paused, the touch is reported as handled even though nothing is drawn or sent.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 100, 100));
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@51L100_200C00FF00"));
        ShadowLooper.idleMainLooper();
        assertTrue(sent.isEmpty());
        assertEquals(0, api.getContainer().getChildCount());
        api.resumeAnnotations();
        freehand();
        assertEquals(1, api.getContainer().getChildCount());
        // The freehand stroke after resume sends three messages and draws one line.
        assertEquals(3, sent.size());
    }

    // Ending the session removes the annotations and stops touch handling.
    @Test
    public void endingTheSession() {
        open(null);
        standaloneDraw();
        freehand();
        assertEquals(1, api.getContainer().getChildCount());
        SDKInjector.getSdkInjector().destroyCallComponent();
        ShadowLooper.idleMainLooper();
        assertEquals(0, api.getContainer().getChildCount());
        sent.clear();
        api.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation("@51L100_200C00FF00"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, api.getContainer().getChildCount());
        assertTrue(sent.isEmpty());
    }

    // A touch after the session has ended is not handled.
    @Test(timeout = 10000)
    public void touchAfterEndIsNotHandled() {
        open(null);
        standaloneDraw();
        SDKInjector.getSdkInjector().destroyCallComponent();
        // The timeout stops a hang in processTouch after destruction from blocking the run; the
        // touch must return false.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 100, 100));
    }
}
