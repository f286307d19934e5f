/*
 * Runs a full call on the Rtcc SDK and checks that its mediastats analytics chunk reaches the
 * server. An agent access token is obtained, and an analytics session then gives an upload URL and
 * an id, which are handed to setupAnalytics before connecting. After the hang-up, the test scans
 * the server's files endpoint for the chunk and matches its callId to the call's id.
 */
package net.midanex.sdk;

import static net.midanex.sdk.RtccJobsTest.await;
import static net.midanex.sdk.RtccJobsTest.jwt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lanmezo.allianzconnx.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** RTCC SDK: the engine's analytics chunk uploaded to the platform (its own JVM: Rtcc keeps the upload settings). */
@RunWith(RobolectricTestRunner.class)
public class RtccAnalyticsJobTest {

    /**
     * Sends a GET, or a JSON:API POST when a body is given, and returns the response text; any
     * status of 300 or more gives null, so callers treat a missing file as absent rather than as
     * an error.
     */
    private static String http(String url, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (auth != null) c.setRequestProperty("Authorization", auth);
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/vnd.api+json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The status is read before getInputStream, so error responses yield null instead of an
        // exception, and redirects count as failures too.
        if (c.getResponseCode() >= 300) return null;
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }

    @Test
    public void theCallsAnalyticsChunkIsUploaded() throws Exception {
        String server = Host.start();
        // init must run before instance() is used.
        Rtcc.init(RuntimeEnvironment.getApplication());
        Rtcc rtcc = Rtcc.instance();
        // The audio permissions are granted on the Application behind rtcc.context(), the context
        // the SDK reports.
        shadowOf((android.app.Application) rtcc.context()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // an agent's analytics session on the platform gives the upload URL and its token
        JSONObject agent = new JSONObject(http(server + "v3/refreshTokens", null,
                "{\"data\":{\"type\":\"refreshTokens\",\"attributes\":{\"ssoToken\":\"sso-agent\"}}}")).getJSONObject("data");
        // The access token from refreshTokens authorizes creating the analytics session.
        JSONObject session = new JSONObject(http(server + "v3/analyticsSessions",
                "Bearer " + agent.getJSONObject("attributes").getString("accessToken"),
                "{\"data\":{\"type\":\"analyticsSessions\",\"attributes\":{}}}")).getJSONObject("data");
        String uploadUrl = session.getJSONObject("attributes").getString("uploadUrl");
        // setupAnalytics is called before connecting, so the settings are already held when the
        // call below ends.
        rtcc.setupAnalytics(new URL(uploadUrl), session.getString("id"));

        User user = rtcc.connect(User.internal("app1", "a11ce"), jwt("alice"));
        assertTrue(await(() -> user.status() == User.Status.REGISTERED));
        rtcc.call().create("bob");
        assertTrue(await(() -> rtcc.call().get() != null && rtcc.call().get().status() == Call.Status.ACTIVE));
        Call call = rtcc.call().get();
        call.hangup(); // the engine makes the call's mediastats chunk ready
        // The session id is the upload URL's last path segment, so an uploadUrl ending in /12
        // gives 12, and file ids are then looked for just above it.
        int sessionId = Integer.parseInt(uploadUrl.substring(uploadUrl.lastIndexOf('/') + 1));
        AtomicReference<String> uploaded = new AtomicReference<>();
        assertTrue(await(() -> {
            // Each poll tries the 39 file ids after the session id and stops at the first
            // mediastats file; await repeats the scan until one is found or time runs out.
            for (int id = sessionId + 1; id < sessionId + 40 && uploaded.get() == null; id++) {
                try {
                    // A failed request for one id is ignored, so the scan goes on to the next id.
                    String f = http(server.replace("api/", "") + "files/" + id, null, null);
                    if (f != null && f.contains("\"kind\":\"mediastats\"")) uploaded.set(f);
                } catch (Exception ignored) {
                }
            }
            return uploaded.get() != null;
        }));
        // The uploaded JSON's callId must equal the id of the call that was hung up.
        assertEquals(call.id(), new JSONObject(uploaded.get()).getInt("callId"));
        rtcc.disconnect();
        // Disconnecting returns the shared instance to IDLE.
        assertTrue(await(() -> rtcc.status() == Rtcc.Status.IDLE));
    }
}
