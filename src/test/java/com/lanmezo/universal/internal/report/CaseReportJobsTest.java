/*
 * Drives a guest session against the server returned by Host.start(). Setup gets an agent access
 * token, creates a pincode, opens the pincode's call link through Universal.start and polls until
 * the session has a case report id. Each test emits one event through SDK code, then polls the
 * pincode with its included case report over plain HTTP until the expected text shows. After each
 * test the scenario is stopped if one is running.
 */
package com.lanmezo.universal.internal.report;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.report.di.CaseReportComponentKt;
import com.lanmezo.universal.model.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Case-report events of a guest session reach the platform's case report. */
@RunWith(RobolectricTestRunner.class)
public class CaseReportJobsTest {

    /**
     * server is the API base URL, access is the agent's token, and pin is the pincode id used to
     * read the case report back.
     */
    private String server, access, pin;
    private Session session;

    /** An agent's pincode on the platform stand-in; the guest opens its link until the session holds the case report. */
    @Before
    public void guestSession() throws Exception {
        // Sends Robolectric's log to stdout so the SDK's log lines show in the test output.
        ShadowLog.stream = System.out;
        server = Host.start();
        // Exchanges the agent's SSO token for an access token, read from
        // data.attributes.accessToken.
        access = http("POST", "v3/refreshTokens", null, "{\"data\":{\"type\":\"refreshTokens\",\"attributes\":{\"ssoToken\":\"sso-agent\"}}}")
                .getJSONObject("data").getJSONObject("attributes").getString("accessToken");
        JSONObject data = http("POST", "v2/pincodes", "Token " + access, "{\"data\":{\"type\":\"pincodes\",\"attributes\":{\"reference\":\"case-1\"}}}")
                .getJSONObject("data");
        pin = data.getString("id");
        // The guest link is the server root, with a trailing api/ removed, followed by call/ and
        // the pincode's code; <root>/api/ becomes <root>/call/ plus the code.
        Universal.start(server.replaceFirst("api/$", "") + "call/" + data.getJSONObject("attributes").getString("code"));
        // Polls up to 1000 times, 20 ms apart (about 20 s), idling the main looper each time. The
        // loop ends silently at its bound, so a missing id only shows up later in the tests.
        for (int i = 0; i < 1000 && (Session.get() == null || Session.get().caseReportId() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        session = Session.get();
    }

    @After
    public void stop() {
        // Stops only when a scenario is running, then idles so the stop's posted work runs before
        // the next test.
        if (Universal.scenario().get() != null) Universal.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The case report as the agent reads it, once it holds the text. */
    private String report(String text) throws Exception {
        String found = "";
        // Starts from an empty string so at least one poll runs. It uses the same bound as setup,
        // and returns the last response even if the text never appeared, leaving the caller's
        // assertion to fail.
        for (int i = 0; i < 1000 && !found.contains(text); i++) {
            Thread.sleep(20);
            // Reads the pincode with include=case-report and keeps the included array as text, so
            // matching is a plain substring search.
            found = http("GET", "v2/pincodes/" + pin + "?include=case-report", "Token " + access, null).getJSONArray("included").toString();
        }
        return found;
    }

    /** A repository event is posted to v3/caseReportEventsArrays and lands in the case report's events. */
    @Test
    public void repositoryEventReachesTheCaseReport() throws Exception {
        CaseReportComponentKt.getCaseReportComponent().getCaseReportRepository().onDisplayNameSkipped(session);
        // A non-empty events list shows as an opening brace right after its bracket.
        assertTrue(report("events").contains("\"events\":[{"));
    }

    /** The legacy v1.7 client patches the case report with the guest's location. */
    @Test
    public void legacyClientPatchesTheLocation() throws Exception {
        Location location = new Location("gps");
        location.setLatitude(48.8566);
        location.setLongitude(2.3522);
        CaseReportClient.reportUserLocation(session, location);
        // 48.8566 is the poll key, and the returned text must also hold the longitude.
        assertTrue(report("48.8566").contains("2.3522"));
    }

    /**
     * Sends one request with an optional Authorization header and an optional JSON:API body, and
     * parses the reply as a JSON object; a status of 400 or above makes getInputStream throw,
     * failing the test.
     */
    private JSONObject http(String method, String path, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        if (auth != null) c.setRequestProperty("Authorization", auth);
        if (body != null) {
            // setDoOutput must come before getOutputStream, or the body can't be written.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/vnd.api+json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
