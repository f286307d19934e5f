/*
 * Tests how FcmListenerService handles push data. Feature pushes become notifications that open an
 * activity, unknown keys go onto the Universal bus, guest-ready pushes for a foreign pincode are
 * dropped, and agent-unregistered pushes wipe only the matching agent. Another test runs
 * DenyMeetingService against a port with nothing listening. push builds a RemoteMessage from
 * key-value pairs and idles the main looper. register and createUrlCode are public so other tests
 * can set up a host agent and a code the same way.
 */
package com.lanmezo.universal.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import com.lanmezo.pushnotification.service.DenyMeetingService;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.scenario.ScenarioService;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.stub.RtccPeer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.CreateCode;
import com.lanmezo.universal.agent.CreateCodeCallback;
import com.lanmezo.universal.agent.RegisterCallback;
import com.lanmezo.universal.agent.registration.NewRegistrationRequest;

import net.midanex.sdk.event.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** Push dispatch and feature notifications, guest-ready push, agent-unregistered push. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private Application app;
    /**
     * Built once in setUp, and every push in a test goes through this instance.
     */
    private FcmListenerService service;

    public static class Listener {
        /**
         * A thread-safe list, since the bus handler writes to it while the test's polling loop
         * reads it.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Event
        public void on(RemoteMessage message) {
            events.add(message);
        }
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
        ShadowLog.stream = System.out;
        app = (Application) Universal.context();
        service = Robolectric.buildService(FcmListenerService.class).create().get();
    }

    @Test
    public void featurePushShowsNotificationOpeningHostActivity() {
        // Key-value pairs: feature=upload_file plus title, text and objectId. The notification
        // must open the host package's offline.OfflineMediaActivity, with the payload as JSON in
        // the data extra.
        push("feature", "upload_file", "title", "Files wanted", "text", "Please send them", "objectId", "42");
        Notification n = notificationTitled("Files wanted");
        Intent target = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".offline.OfflineMediaActivity", target.getComponent().getClassName());
        assertTrue(target.getStringExtra("data").contains("\"objectId\":\"42\""));
    }

    @Test
    public void pushWithoutFeatureIsPostedOnTheBus() {
        Listener listener = new Listener();
        Universal.register(listener);
        // A key that no feature handles. The raw message must reach the listener, and its arrival
        // is polled.
        push("unknown-key", "{}");
        GuestCall.waitFor(() -> !listener.events.isEmpty());
        assertEquals("{}", ((RemoteMessage) listener.events.get(0)).getData().get("unknown-key"));
        Universal.unregister(listener);
    }

    @Test
    public void guestReadyForAnotherPincodeIsIgnored() {
        register("host-gr2@example.org");
        Code code = createUrlCode();
        // The pincode other matches no code created here, so no guest-ready notification may
        // appear.
        push("guest-ready", guestReady("other", code.usecaseId(), code.caseReportId()));
        shadowOf(Looper.getMainLooper()).idle();
        String title = app.getString(com.lanmezo.universal.R.string.universal_notification_guest_ready_title);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .noneMatch(n -> title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
    }

    @Test
    public void agentUnregisteredPushWipesTheAgent() {
        Agent agent = register("host-unreg@example.org");
        // A token that belongs to no one here leaves the agent stored. Only the agent's own token,
        // pushed next, wipes it.
        push("agent-unregistered", "{\"authorization-token\":\"someone-else\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Universal.agent().get());

        push("agent-unregistered", "{\"authorization-token\":\"" + agent.token() + "\"}");
        GuestCall.waitFor(() -> Universal.agent().get() == null);
        assertNull(Universal.agent().get());
    }

    @Test
    public void denyingAMeetingWithAnUnreachableDenyUrlDoesNotCrash() throws Exception {
        int port;
        // Binds a loopback port and closes it at once, so the deny URL points at a port where
        // nothing listens.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        Intent deny = new Intent(app, DenyMeetingService.class).putExtra("type", "meetingRequest").putExtra("title", "Meeting")
                .putExtra("body", "Join?").putExtra("meetingId", "m1").putExtra("participantId", "p1")
                .putExtra("denyUrl", "http://127.0.0.1:" + port + "/deny");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that would otherwise crash any thread. The previous handler is
        // restored in finally whatever happens.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ServiceController<DenyMeetingService> controller = Robolectric.buildService(DenyMeetingService.class, deny).create();
            // Stores a push token through a blocking coroutine call before the start command, so
            // the service already has a token when it handles the command.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> controller.get().getNotificationRepository().setToken("push-token", c));
            controller.startCommand(0, 1);
            // Ends at the first crash or at the log line starting with deny Meeting, whichever
            // comes first. The crash list must then be empty.
            GuestCall.waitFor(() -> !crashes.isEmpty()
                    || ShadowLog.getLogsForTag("Lanmezo").stream().anyMatch(log -> log.msg.startsWith("deny Meeting")));
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    //------------------------------------------------------------------

    private void push(String... keyValues) {
        Bundle b = new Bundle();
        b.putString("from", "000000000000");
        // keyValues alternates key and value. An odd count throws at keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) b.putString(keyValues[i], keyValues[i + 1]);
        // Delivered by calling the service directly. The idle that follows runs the work it posted
        // to the main thread before the caller asserts.
        service.onMessageReceived(new RemoteMessage(b));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An unsigned RTCC registration token for the host, as the platform puts in the push. */
    private static final String JWT = b64("{\"alg\":\"none\"}") + "." + b64("{\"uid\":\"host-gr\",\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + "}") + ".unsigned";

    private static String b64(String s) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes());
    }

    private static String guestReady(String pincode, String usecaseId, String caseReportId) {
        // usecaseId is inserted without quotes, so it must be numeric text for the JSON to stay
        // valid.
        return "{\"pincode\":\"" + pincode + "\",\"usecase\":" + usecaseId + ",\"guest-uid\":\"guest-1\",\"rtcc-token\":\"0a1b2c3d\",\"case-report-id\":\""
                + caseReportId + "\",\"rtcc-jwtauth\":\"" + JWT + "\"}";
    }

    private Notification notificationTitled(String title) {
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // String.valueOf turns a missing title into the text null instead of throwing.
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) return n;
        }
        // fail throws, so the null return after it is never reached.
        fail("no notification " + title);
        return null;
    }

    private static void send(android.app.PendingIntent pi) {
        try {
            pi.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Agent register(String login) {
        AtomicReference<Object> result = new AtomicReference<>();
        // Both callbacks store their argument, so the wait ends on either outcome.
        Universal.agent().register(new NewRegistrationRequest("refreshTokens",
                new NewRegistrationRequest.Attributes(login, "push-" + login, "fcm")), new RegisterCallback() {
            @Override
            public void onRegisterError(RegisterCallback.Error error) {
                result.set(error);
            }

            @Override
            public void onRegisterSuccess(RegisterCallback.Success success) {
                result.set(success);
            }
        }, false);
        GuestCall.waitFor(() -> result.get() != null);
        // The result's string form is the failure message, so a failed registration shows its
        // error.
        assertTrue(String.valueOf(result.get()), result.get() instanceof RegisterCallback.Success);
        return Universal.agent().get();
    }

    public static Code createUrlCode() {
        AtomicReference<Object> result = new AtomicReference<>();
        // Relies on usecases() being non-empty right after register, because callers do not
        // refresh in between.
        Universal.agent().createCode(CreateCode.url(Universal.agent().usecases().get(0)).build(), new CreateCodeCallback() {
            @Override
            public void onCreateCodeSuccess(CreateCodeCallback.Success success) {
                result.set(success.code());
            }

            @Override
            public void onCreateCodeError(CreateCodeCallback.Error error) {
                result.set(error);
            }
        });
        GuestCall.waitFor(() -> result.get() != null);
        // Success stores a Code and error stores the Error, so this instanceof check tells the two
        // outcomes apart.
        assertTrue(String.valueOf(result.get()), result.get() instanceof Code);
        return (Code) result.get();
    }

}
