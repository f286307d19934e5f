/*
 * Exercises Universal's facade against a local test host: manifest initialisation, listener
 * registration, a refused consent and the permission screen. HostApp answers each consent request
 * by setting the chosen status on the consent and posting a ConsentResultEvent on the Rtcc bus.
 * callback builds dynamic proxies for the agent's callback interfaces, so a test can wait until an
 * answer lands in an array slot. guestLink uses an agent session to create the link a guest
 * scenario starts from. tearDown stops the scenario, invalidates the agent and disconnects.
 */
package com.lanmezo.universal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.agent.CreateCode;
import com.lanmezo.universal.agent.CreateCodeCallback;
import com.lanmezo.universal.agent.RefreshCallback;
import com.lanmezo.universal.agent.RequestTemporaryTokenCallback;
import com.lanmezo.universal.agent.TemporaryToken;
import com.lanmezo.universal.agent.UniversalAgentJobsTest;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.permission.PermissionsActivity;
import com.lanmezo.universal.permission.PermissionsEvent;
import com.lanmezo.universal.scenario.Scenario;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.stub.ShadowJni;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The SDK facade and its scenarios, from Universal's public API. */
@RunWith(RobolectricTestRunner.class)
public class ScenarioJobsTest {

    /** A host app's listener: answers the consent prompt and keeps what the bus delivers. */
    public static final class HostApp {
        /**
         * Everything the listener received, in delivery order.
         */
        final List<Object> events = new ArrayList<>();
        /**
         * The consent answer given to every request; a test changes it before registering, e.g. to
         * Refused.
         */
        Reference.UseCase.Consent.Status answer = Reference.UseCase.Consent.Status.Accepted.INSTANCE;

        @Event
        public void onConsentRequest(ConsentRequestEvent e) {
            events.add(e);
            // The request's consent object is changed in place and sent back inside the result
            // event.
            e.consent().status = answer;
            Rtcc.instance().bus().post(new ConsentResultEvent(e.consent()));
        }

        @Event
        public void onTemporaryToken(TemporaryToken t) {
            events.add(t);
        }

        @Event
        public void onPermissions(PermissionsEvent e) {
            events.add(e);
        }

        @Event
        public void onScenarioStatus(Scenario.StatusEvent e) {
            events.add(e.status());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final HostApp hostApp = new HostApp();

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        Host.start();
    }

    @After
    public void tearDown() {
        Universal.unregister(hostApp);
        // Stop and invalidate come before the looper is idled, so the work they post runs before
        // the disconnect check.
        Universal.stop();
        Universal.agent().invalidate();
        ShadowLooper.idleMainLooper();
        // Disconnects only when a user is signed in, then lets the stub engine finish.
        if (Rtcc.instance().user() != null) Rtcc.instance().disconnect();
        ShadowJni.idle();
    }

    /** A callback of the given interface that keeps the argument of the last method called. */
    @SuppressWarnings("unchecked")
    static <T> T callback(Class<T> type, Object[] out) {
        // Object methods are answered locally, equals by identity and the rest with 0. Any other
        // method stores its first argument in out[0], so only the last call's argument is kept,
        // and returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == args[0] : 0;
            out[0] = args[0];
            return null;
        });
    }

    /** An agent (registered by SSO link) creates a URL pincode; returns the guest link it got. */
    private String guestLink() throws InterruptedException {
        // Starts from an SSO link and waits until an agent exists and the scenario is back at
        // IDLE.
        Universal.start("https://app.platform.example/sso/host-agent");
        GuestCall.waitFor(() -> Universal.agent().get() != null && Universal.scenario().is(Scenario.Status.IDLE));
        Object[] refreshed = new Object[1];
        // The use cases list below is read only after this refresh has answered.
        Universal.agent().refresh(callback(RefreshCallback.class, refreshed));
        GuestCall.waitFor(() -> refreshed[0] != null);
        Object[] created = new Object[1];
        // Builds a URL code for the agent's first use case; a Success answer carries the guest
        // URL.
        Universal.agent().createCode(CreateCode.url(Universal.agent().usecases().get(0)).build(), callback(CreateCodeCallback.class, created));
        GuestCall.waitFor(() -> created[0] != null);
        // If the answer is not a Success, the cast throws and the test fails.
        return ((CreateCodeCallback.Success) created[0]).code().url();
    }

    // The manifest's provider ran Universal.init; the accessors answer and the SDK listens on the bus.
    @Test
    public void initFromManifest() {
        assertNotNull(Universal.instance());
        assertNotNull(Universal.agent());
        assertNotNull(Universal.fcm());
        assertNotNull(Universal.guest());
        assertNotNull(Universal.media());
        assertNotNull(Universal.ar());
        assertNotNull(Universal.scenario());
        assertEquals(app.getPackageName(), Universal.context().getPackageName());
        // With no listener registered, a consent request is only logged, and the log check below
        // confirms this.
        Rtcc.instance().bus().post(new ConsentRequestEvent(new Reference.UseCase.Consent(1, "Terms", null, null, null, null, null,
                Reference.UseCase.Consent.Status.Pending.INSTANCE)));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Consent requested but there is currently no listener")));
    }

    // A registered listener gets the SDK's events, and none after unregister.
    @Test
    public void registerAndUnregister() throws Exception {
        Universal.register(hostApp);
        Object[] out = new Object[1];
        // The request makes the SDK post a TemporaryToken, which the registered listener records
        // as its first event.
        Universal.agent().requestTemporaryToken(TemporaryToken.sms("+33600000002"), callback(RequestTemporaryTokenCallback.class, out));
        GuestCall.waitFor(() -> !hostApp.events.isEmpty());
        assertTrue(hostApp.events.get(0) instanceof TemporaryToken);
        Universal.unregister(hostApp);
        // The slot is reset, so the wait below sees only the second answer.
        out[0] = null;
        Universal.agent().requestTemporaryToken(TemporaryToken.sms("+33600000002"), callback(RequestTemporaryTokenCallback.class, out));
        // The second request is awaited through its callback. events must still hold only the
        // first token, because the listener is gone.
        GuestCall.waitFor(() -> out[0] != null);
        assertEquals(1, hostApp.events.size());
    }

    // A refused consent ends the scenario before any connection.
    @Test
    public void refusedConsentEndsScenario() throws Exception {
        String link = guestLink();
        // The answer is set before the listener is registered and the guest scenario is started.
        hostApp.answer = Reference.UseCase.Consent.Status.Refused.INSTANCE;
        Universal.register(hostApp);
        Universal.start(link);
        GuestCall.waitFor(() -> hostApp.events.contains(Scenario.Status.ENDED));
        assertTrue(hostApp.events.stream().anyMatch(e -> e instanceof ConsentRequestEvent));
        // The scenario ended before any connection, so no user is signed in.
        assertNull(Rtcc.instance().user());
    }

    // The permission screen asks for the given permissions and posts the user's answer.
    @Test
    public void permissionScreenAnswers() {
        Universal.register(hostApp);
        // The receiver's methods are empty; the outcome is checked through the PermissionsEvent
        // the listener gets.
        PermissionsActivity.start(app, new PermissionsActivity.PermissionsResultReceiver() {
            @Override
            public void onPermissionsGranted() {
            }

            @Override
            public void onPermissionsDenied(boolean neverAskAgain) {
            }
        }, Manifest.permission.CAMERA);
        // PermissionsActivity.start issued an intent. Building the activity from it runs the
        // screen, which requests the permission.
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The grant is also made on the application, so the permission state matches the result
        // passed below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        // The first event is the PermissionsEvent, which must report granted, and the screen then
        // finishes itself.
        assertTrue(((PermissionsEvent) hostApp.events.get(0)).granted());
        assertTrue(screen.isFinishing());
    }
}
