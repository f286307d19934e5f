/*
 * Exercises the agent API against RestServer: registration by temporary token or SSO link,
 * unregistration, token refresh on 401, usecase and consent caches, pincodes, leads, push tests
 * and FCM token sync. Callback interfaces are implemented by dynamic proxies that write the
 * invoked method's name and first argument into an Answer. done polls until that name is set, so
 * each step waits for the asynchronous reply before asserting. setUp starts Host and takes the
 * shared UniversalAgent. tearDown stops Universal, invalidates the agent and drains the main
 * looper, so stored state does not carry into the next test.
 */
package com.lanmezo.universal.agent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.stub.server.RestServer;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.fcm.FcmListenerService;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.internal.view.CallButton;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.event.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The agent API, against the REST server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UniversalAgentJobsTest {

    /** What a callback received: the method's name and its argument. */
    static final class Answer {
        /**
         * Volatile because the callback may write these fields on one thread while the test thread
         * polls them in done.
         */
        volatile String method;
        volatile Object value;

        /**
         * Success is judged by name alone: a method ending in Success counts and any error method
         * does not. Call this only after done has returned, because method stays null until a
         * callback fires.
         */
        boolean ok() {
            return method.endsWith("Success");
        }

        @SuppressWarnings("unchecked")
        <T> T value() {
            return (T) value;
        }
    }

    /** Bus listener keeping the registration events. */
    public static final class Listener {
        /**
         * Events are appended in arrival order, so tests read the first or last entry to check
         * which event came first or last.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * Each handler stores whatever it is given, so tests check both the type and the order of
         * entries in events.
         */
        @Event
        public void onRegistration(RegistrationEvent e) {
            events.add(e);
        }

        @Event
        public void onUnregistration(UnregistrationEvent e) {
            events.add(e);
        }

        @Event
        public void onUsecase(Usecase u) {
            events.add(u);
        }
    }

    /**
     * The shared agent. Tests call its methods and read its caches: get, code, usecases and
     * consent.
     */
    private UniversalAgent agent;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        Host.start();
        agent = Universal.agent();
    }

    @After
    public void tearDown() {
        // Stops any scenario, then drops the agent, then idles the main looper so main-thread work
        // queued by either step runs before the next test.
        Universal.stop();
        agent.invalidate();
        ShadowLooper.idleMainLooper();
    }

    /** A callback of the given interface that keeps what it receives. */
    @SuppressWarnings("unchecked")
    static <T> T callback(Class<T> type, Answer answer) {
        // Builds a proxy for any callback interface. Whichever callback method the SDK invokes,
        // its name and first argument go into answer.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> {
            // Object methods called on the proxy are answered here instead of being recorded:
            // equals compares identity and hashCode gets 0. Without this branch, an equals or
            // hashCode call from the SDK would overwrite the answer.
            if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? p == args[0] : 0;
            // value is written before method because done waits only on method. With both fields
            // volatile, once method is seen as non-null, the earlier write to value is visible
            // too.
            answer.value = args[0];
            answer.method = m.getName();
            return null;
        });
    }

    static Answer done(Answer a) throws InterruptedException {
        // Blocks until some callback method has run, then returns the same Answer so calls can be
        // chained, as in done(a).ok().
        GuestCall.waitFor(() -> a.method != null);
        return a;
    }

    /** Registers an agent through an SSO link (new flow), as a host app hands it to the SDK. */
    private Agent registerBySso(String login) throws InterruptedException {
        // The SSO flow is triggered just by handing the link to Universal.start, with the login as
        // the last path segment.
        Universal.start("https://app.platform.example/sso/" + login);
        // Registration is asynchronous. The caller must clear any previous agent first, otherwise
        // this wait ends at once on the old one.
        GuestCall.waitFor(() -> agent.get() != null);
        return agent.get();
    }

    private void startFcm(Intent intent) {
        // Starts FcmListenerService with the push extras in the intent, then idles the main looper
        // so work it posted there runs before the caller asserts.
        Robolectric.buildService(FcmListenerService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
    }

    // Temporary token sent by SMS, then old-flow registration by link; SSO link for the new flow.
    @Test
    public void registrationByLink() throws Exception {
        Listener listener = new Listener();
        Universal.register(listener);
        Answer sent = new Answer();
        // First step of the old flow: ask for a temporary code by SMS. RestServer keeps the code
        // for that number, and lastCodeSentTo reads it back.
        agent.requestTemporaryToken(TemporaryToken.sms("+33600000010"), callback(RequestTemporaryTokenCallback.class, sent));
        assertTrue(done(sent).ok());
        String code = RestServer.lastCodeSentTo("+33600000010");
        assertNotNull(code);

        // The code goes into a register link. This flow stores an agent without a refresh token,
        // while the SSO flow below yields one.
        Universal.start("https://app.platform.example/register/" + code);
        GuestCall.waitFor(() -> agent.get() != null);
        assertNull(agent.get().refreshToken());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.lanmezo.universal.R.string.universal_agent_registration_success),
                ShadowToast.getTextOfLatestToast());
        // The listener was registered before the link was started, so its first event must be the
        // RegistrationEvent.
        assertTrue(listener.events.get(0) instanceof RegistrationEvent);

        // Clears the old-flow agent so that registerBySso waits for the new one instead of
        // returning the old one.
        agent.invalidate();
        Agent sso = registerBySso("sso-link");
        assertNotNull(sso.refreshToken());
        Universal.unregister(listener);
    }

    // An unknown code registers nobody and tells the user.
    @Test
    public void registrationWithUnknownCodeFails() throws Exception {
        // RestServer never issued this code. Starting a link has no callback, so the test waits
        // for the error toast text instead.
        Universal.start("https://app.platform.example/register/000000");
        String error = RuntimeEnvironment.getApplication().getString(com.lanmezo.universal.R.string.universal_agent_registration_error);
        GuestCall.waitFor(() -> error.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Checked only after the error toast has appeared, so the failure has been handled and no
        // agent was stored.
        assertNull(agent.get());
    }

    // Session lifecycle; unregister wipes the stored agent and posts UnregistrationEvent.
    @Test
    public void unregisterWipesAgent() throws Exception {
        Agent registered = registerBySso("sso-session");
        assertTrue(agent.isAvailable());
        Listener listener = new Listener();
        // Registered after the SSO login, so the last event checked below comes from unregister,
        // not from registration.
        Universal.register(listener);
        Answer a = new Answer();
        agent.unregister(callback(UnregisterCallback.class, a));
        assertTrue(done(a).ok());
        assertNull(agent.get());
        assertNull(agent.arOverlayModels());
        // Scans every stored preference value for the old token, so the wipe is checked whatever
        // key the token was kept under.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("universal_agent_2", Context.MODE_PRIVATE)
                .getAll().containsValue(registered.token()));
        assertTrue(listener.events.get(listener.events.size() - 1) instanceof UnregistrationEvent);
        // Without an agent, unregister answers with an error.
        Answer none = new Answer();
        // A second unregister, with no stored agent, must reach the error callback.
        agent.unregister(callback(UnregisterCallback.class, none));
        assertFalse(done(none).ok());
    }

    // An expired access token is refreshed on 401 and the v2 call is retried with the new one.
    @Test
    public void expiredTokenIsRefreshedOn401() throws Exception {
        String before = registerBySso("sso-401").token();
        // Makes the server reject the current access token. refresh then gets a 401, renews the
        // token and retries, which leaves a different token stored.
        RestServer.expireAccessTokens();
        Answer a = new Answer();
        agent.refresh(callback(RefreshCallback.class, a));
        assertTrue(done(a).ok());
        assertNotEquals(before, agent.get().token());
    }

    // Identity refresh fills the caches; fetchUsecase posts the fetched usecase.
    @Test
    public void refreshAndFetchUsecase() throws Exception {
        registerBySso("sso-identity");
        Answer a = new Answer();
        agent.refresh(callback(RefreshCallback.class, a));
        assertTrue(done(a).ok());
        // refresh fills the usecase list, and usecase(id) must return the same cached instance
        // rather than a copy.
        Usecase cached = agent.usecases().get(0);
        assertSame(cached, agent.usecase(cached.id()));
        assertEquals(Usecase.CallDistribution.CODE, cached.callDistribution());

        Listener listener = new Listener();
        Universal.register(listener);
        Answer fetched = new Answer();
        // fetchUsecase posts the usecase on the bus and replaces the cache entry, so the same
        // object is seen in three places: the callback, the listener and usecase(id).
        agent.fetchUsecase(cached.id(), callback(FetchUsecaseCallback.class, fetched));
        assertTrue(done(fetched).ok());
        Usecase usecase = ((FetchUsecaseCallback.Success) fetched.value).usecase();
        assertTrue(listener.events.contains(usecase));
        assertSame(usecase, agent.usecase(cached.id()));
        Universal.unregister(listener);
    }

    // Agent chat puts the messages button on the local bar, also when the usecase has no bars.
    @Test
    public void chatButtonWithoutBars() throws Exception {
        // The JSON attributes hold only agent.chat=true and no bars. The local buttons must still
        // be exactly MESSAGES.
        Usecase usecase = Apis.moshi().adapter(Usecase.class)
                .fromJson("{\"type\":\"usecases\",\"id\":\"1\",\"attributes\":{\"agent\":{\"chat\":true}}}");
        assertArrayEquals(new CallButton[]{CallButton.MESSAGES}, usecase.buttons(Usecase.Bar.Role.LOCAL));
    }

    // The agent's consent is fetched, then accepted.
    @Test
    public void consentFetchedAndAccepted() throws Exception {
        // This SSO login comes back with requireConsent set. fetchConsent then fills
        // agent.consent().
        assertTrue(registerBySso("sso-consent").requireConsent());
        Answer fetched = new Answer();
        agent.fetchConsent(callback(FetchConsentCallback.class, fetched));
        assertTrue(done(fetched).ok());
        Consent consent = agent.consent();
        assertEquals("sso", consent.title());
        Answer accepted = new Answer();
        // Accepting the fetched consent clears requireConsent on the stored agent, as the next
        // assertion checks.
        agent.acceptConsent(consent, callback(AcceptConsentCallback.class, accepted));
        assertTrue(done(accepted).ok());
        assertFalse(agent.get().requireConsent());
    }

    // A resend mails a new code; a token is resent once only.
    @Test
    public void temporaryTokenResentOnce() throws Exception {
        Answer a = new Answer();
        agent.requestTemporaryToken(TemporaryToken.email("resend@example.org"), callback(RequestTemporaryTokenCallback.class, a));
        // The Success value carries the TemporaryToken that resending needs. No agent is
        // registered in this test.
        TemporaryToken token = ((RequestTemporaryTokenCallback.Success) done(a).value).temporaryToken();
        String first = RestServer.lastCodeSentTo("resend@example.org");
        Answer resent = new Answer();
        agent.resendTemporaryToken(token, callback(ResendTemporaryTokenCallback.class, resent));
        assertTrue(done(resent).ok());
        assertNotEquals(first, RestServer.lastCodeSentTo("resend@example.org"));
        Answer again = new Answer();
        // A second resend of the same token must fail.
        agent.resendTemporaryToken(token, callback(ResendTemporaryTokenCallback.class, again));
        assertFalse(done(again).ok());
    }

    // Pincode created (sent by SMS), fetched, resent, synced by push, deleted.
    @Test
    public void pincodeLifecycle() throws Exception {
        registerBySso("sso-pincode");
        Answer r = new Answer();
        // Refreshing fills usecases(), which createCode below draws from. The refresh result
        // itself is not asserted.
        agent.refresh(callback(RefreshCallback.class, r));
        done(r);
        Answer created = new Answer();
        // An SMS code for the first usecase. RestServer records what it sent to the number, and
        // that must equal the code's url.
        agent.createCode(CreateCode.sms(agent.usecases().get(0), "+33600000015").build(), callback(CreateCodeCallback.class, created));
        assertTrue(done(created).ok());
        Code code = agent.code();
        assertEquals(code.url(), RestServer.lastCodeSentTo("+33600000015"));

        Answer resent = new Answer();
        agent.resendCode(code, callback(ResendCodeCallback.class, resent));
        assertTrue(done(resent).ok());
        // After a successful resend, the cached code reports isResent.
        assertTrue(agent.code().isResent());

        // The pincode-destroyed push clears the cached code; pincode-created brings it back.
        startFcm(new Intent().putExtra("pincode-destroyed", "{\"id\":\"" + code.value() + "\"}"));
        // Cleared synchronously: the looper idling inside startFcm is enough, and no waitFor is
        // needed.
        assertNull(agent.code());
        startFcm(new Intent().putExtra("pincode-created", "{\"id\":\"" + code.value() + "\"}"));
        // The pincode-created push restores the code only later, so its return is polled.
        GuestCall.waitFor(() -> agent.code() != null);
        assertEquals(code.value(), agent.code().value());

        Answer deleted = new Answer();
        agent.deleteCode(agent.code(), callback(DeleteCodeCallback.class, deleted));
        assertTrue(done(deleted).ok());
        assertNull(agent.code());
    }

    // A code needs a usecase that distributes calls by code.
    @Test
    public void pincodeNeedsCodeUsecase() throws Exception {
        registerBySso("sso-code-usecase");
        Answer r = new Answer();
        agent.refresh(callback(RefreshCallback.class, r));
        done(r);
        Usecase usecase = agent.usecases().get(0);
        // Forces the cached usecase to DIRECT distribution through its attributes field, so
        // createCode must refuse it.
        usecase.attributes.callDistribution = Usecase.CallDistribution.DIRECT;
        Answer a = new Answer();
        agent.createCode(CreateCode.url(usecase).build(), callback(CreateCodeCallback.class, a));
        assertFalse(done(a).ok());
    }

    // A lead is created on the server.
    @Test
    public void leadSent() throws Exception {
        Answer a = new Answer();
        // No agent is registered here. The lead is still accepted, and the server gives it an id.
        agent.sendLead(new Lead.Builder().firstName("Ada").lastName("Lovelace").emailAddress("ada@example.org").build(),
                callback(SendLeadCallback.class, a));
        assertTrue(done(a).ok());
        assertNotNull(((SendLeadCallback.Success) a.value).lead().id());
    }

    // The server accepts the push test; the test and ping pushes show a notification.
    @Test
    public void pushTestAndPing() throws Exception {
        Answer none = new Answer();
        // Before any registration, the notification test request must fail.
        agent.requestNotificationTest(callback(RequestNotificationTestCallback.class, none));
        assertFalse(done(none).ok());

        registerBySso("sso-push-test");
        Answer a = new Answer();
        agent.requestNotificationTest(callback(RequestNotificationTestCallback.class, a));
        assertTrue(done(a).ok());
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The pushes are fed in by hand through startFcm, each with a title and content. Each must
        // produce exactly one notification with its title.
        startFcm(new Intent().putExtra("test", "{\"title\":\"Test\",\"content\":\"It works\"}"));
        assertEquals(1, shown(nm, "Test"));
        startFcm(new Intent().putExtra("ping", "{\"title\":\"Ping\",\"content\":\"pong\"}"));
        assertEquals(1, shown(nm, "Ping"));
    }

    private static long shown(NotificationManager nm, String title) {
        // Counts posted notifications whose title extra equals title. A count of 1 means the
        // notification was shown once and not duplicated.
        return shadowOf(nm).getAllNotifications().stream()
                .filter(n -> title.equals(n.extras.getString(android.app.Notification.EXTRA_TITLE))).count();
    }

    // A new FCM token reaches the server (v3), also when the access token expired meanwhile.
    @Test
    public void newFcmTokenSynced() throws Exception {
        registerBySso("sso-fcm");
        // Expiring the access token before the new FCM token arrives forces the sync to go through
        // the token-refresh path.
        RestServer.expireAccessTokens();
        startFcm(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-new"));
        // The token is stored locally at once, but reaching the server and coming back as the
        // agent's fcmToken takes a round trip, so that part is polled.
        assertEquals("fcm-token-new", Universal.fcm().token());
        GuestCall.waitFor(() -> "fcm-token-new".equals(agent.get().fcmToken()));
    }
}
