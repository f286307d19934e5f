/*
 * Exercises the session repositories that the steps receive, against the server whose base URL
 * Host.start() returns. It covers fetching a link's reference, switching its user role to attendee
 * and back, and opening an analytics agent session whose upload URL accepts a file. Callback
 * results become plain values through fetch, which waits on a flag. Suspending repository calls
 * are run from Java with runBlocking, which passes the continuation explicitly.
 */
package com.lanmezo.universal.scenario.steps;

import android.net.Uri;
import com.google.gson.JsonParser;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.analyticsagentsession.AnalyticsAgentSession;
import com.lanmezo.pratik.Result;
import com.lanmezo.session.Reference;
import com.lanmezo.session.ReferenceUpdate;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.model.Config;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A link's reference, the guest/attendee switch and the analytics agent session, from the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

    /** The reference of a link, through the repository the SDK injects into FetchReferenceStep (null on error). */
    private static Reference fetch(FetchReferenceStep step, String link) {
        // Single-element arrays let the callback lambda write results that this method reads once
        // the wait is over.
        Reference[] out = new Reference[1];
        boolean[] done = new boolean[1];
        FetchReferenceKt.getReference(step.sessionRepository, Uri.parse(link), r -> {
            out[0] = r;
            done[0] = true;
            return kotlin.Unit.INSTANCE;
        });
        // Blocks until the callback has run; out[0] is null when the callback got null.
        GuestCall.waitFor(() -> done[0]);
        return out[0];
    }

    private static FetchReferenceStep step(String link) {
        // next is given a Config that holds only the link's URI, and the cast fails if it returns
        // any other kind of step.
        return (FetchReferenceStep) FetchReferenceStep.next(new Config().uri(Uri.parse(link)));
    }

    @Test
    public void referenceOfAPincodeLinkThenSwitchToAttendeeAndBack() throws Exception {
        GuestCall guest = new GuestCall();
        FetchReferenceStep step = step(guest.link);
        Reference reference = fetch(step, guest.link);
        assertNotNull(reference);
        assertNotNull(reference.useCase.id);
        assertNotNull(reference.provider.rtccJwtAuth);
        // The expected hash is the link's last path segment: the query is cut first, then
        // everything up to the last slash, so a link ending in /abc?x=1 gives abc.
        assertEquals(guest.link.replaceAll("[?].*$", "").replaceAll("^.*/", ""), reference.authorizationHash);

        // A Kotlin suspend function takes a Continuation as its last argument; runBlocking
        // supplies it as c and returns the function's Result.
        Result<ReferenceUpdate, kotlin.Unit> attendee = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> step.sessionRepository.switchToAttendee(reference.authorizationToken, c));
        // The cast to Success throws if the switch failed, which also fails the test.
        assertEquals(Reference.UserRole.Attendee.INSTANCE, ((Result.Success<ReferenceUpdate, kotlin.Unit>) attendee).getSuccess().useCase.userRole);
        Result<ReferenceUpdate, kotlin.Unit> back = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> step.sessionRepository.switchToGuest(reference.authorizationToken, c));
        assertEquals(Reference.UserRole.Guest.INSTANCE, ((Result.Success<ReferenceUpdate, kotlin.Unit>) back).getSuccess().useCase.userRole);
    }

    @Test
    public void unknownLinkGivesNoReference() throws Exception {
        // Host.start() returns a base URL ending in api/; stripping that gives the site root, to
        // which a call path the server does not know is appended.
        String link = Host.start().replaceFirst("api/$", "") + "call/000000";
        assertNull(fetch(step(link), link));
    }

    @Test
    public void analyticsAgentSessionForACase() throws Exception {
        String server = Host.start();
        // Trades an SSO token for an access token at the JSON:API refreshTokens endpoint and reads
        // data.attributes.accessToken from the reply.
        String access = JsonParser.parseString(post(server + "v3/refreshTokens", null,
                "{\"data\":{\"type\":\"refreshTokens\",\"attributes\":{\"ssoToken\":\"sso-agent\"}}}"))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("attributes").get("accessToken").getAsString();
        // setAccessible lets reflection call the two-argument constructor even if it is not
        // public.
        java.lang.reflect.Constructor<AgentUsecaseStep> make = AgentUsecaseStep.class.getDeclaredConstructor(Config.class, String.class);
        make.setAccessible(true);
        AgentUsecaseStep step = make.newInstance(new Config(), "1"); // injected by the SDK's component
        Result<AnalyticsAgentSession, kotlin.Unit> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> step.analyticsAgentSessionRepository.getAgentSession(access, "case-1", c));
        AnalyticsAgentSession session = ((Result.Success<AnalyticsAgentSession, kotlin.Unit>) result).getSuccess();
        // The upload URL must sit under the uploads/ path of the site root, which is derived the
        // same way as above.
        assertTrue(session.getUploadUrl().toString().startsWith(server.replaceFirst("api/$", "") + "uploads/"));
        // The session's token uploads to its URL.
        HttpURLConnection up = (HttpURLConnection) session.getUploadUrl().openConnection();
        up.setRequestMethod("POST");
        up.setDoOutput(true);
        up.setRequestProperty("Authorization", "Bearer " + session.getToken());
        // The body is hand-written multipart with boundary b and one part named file holding the
        // single byte x.
        up.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream o = up.getOutputStream()) {
            o.write("--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.bin\"\r\n\r\nx\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // Any status below 300 counts as accepted.
        assertTrue(up.getResponseCode() < 300);
    }

    /**
     * Posts a JSON:API body and returns the response text; for a status of 400 or more,
     * getInputStream throws an IOException, so the caller fails instead of reading an error body.
     */
    private static String post(String url, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/vnd.api+json");
        // A null auth sends no Authorization header.
        if (auth != null) c.setRequestProperty("Authorization", auth);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
