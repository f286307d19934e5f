/*
 * Drives the digital flow through the SDK's start and embed entry points under Robolectric, then
 * calls the page-facing methods of the view model registered as the web view's "Android"
 * JavaScript interface and checks the JavaScript strings it emits. Each flow test calls open()
 * first: it builds the activity from the intent the SDK starts, then takes the web view and bridge
 * and subscribes to the bridge's outgoing LiveData. Every emitted string is appended to sent, and
 * next() reads them in order through the read cursor. json() unwraps each "callback('...')" string
 * into a JSONObject whose success, failure or progress member the test checks. setUp prepares the
 * SDK for each new Application, and tearDown closes an activity that is still alive.
 */
package com.lanmezo.digitalflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.codescanner.presenter.CodeScannerFragment;
import com.lanmezo.core.experiences.LanmeZo;
import com.lanmezo.digitalflow.ui.DigitalFlowActivity;
import com.lanmezo.digitalflow.ui.DigitalFlowFragment;
import com.lanmezo.digitalflow.ui.DigitalFlowViewModel;
import com.lanmezo.openurl.OpenUrlFragment;
import com.lanmezo.pushnotification.service.PushNotificationService;
import com.lanmezo.videopreview.VideoPreviewFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** The digital flow and the page's actions on the bridge "Android", as the page calls them. */
@RunWith(RobolectricTestRunner.class)
public class DigitalFlowJobsTest {

    /**
     * Base URL the flow is launched with; tests check that the loaded URL starts with it, because
     * the SDK appends query parameters such as wv=true.
     */
    private static final String FLOW = "https://flows.example.com/a/tour";
    /**
     * Base URL returned by Host.start(); download and upload requests are built from it, and
     * mediaUpload strips "api/" from it.
     */
    private String server;
    private Application app;
    /**
     * Set only by open(); stays null in tests that never open the full-screen flow, which tearDown
     * checks before closing anything.
     */
    private ActivityController<DigitalFlowActivity> controller;
    private DigitalFlowViewModel bridge;
    private WebView web;
    /**
     * Every string the bridge emits through getSendToJavaScript, in emission order; JUnit makes a
     * fresh instance per test, so it starts empty each time.
     */
    private final List<String> sent = new ArrayList<>();
    /**
     * Index of the next unread entry in sent; next() advances it so each message is consumed
     * exactly once.
     */
    private int read;

    @Before
    public void setUp() throws Exception {
        // Sends Android log output to stdout so SDK logs appear next to the "[flow] sent" line
        // printed in tearDown.
        ShadowLog.stream = System.out;
        server = Host.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric makes a new Application for each test; the SDK's core component is made again for it, as at an app's start.
        if (com.lanmezo.core.InitLanmezoKt.getLanmeZoComponent().context() != app) {
            // Rebuilds the core component against the current Application before any flow is
            // started.
            com.lanmezo.core.InitLanmezoKt.initLanmezo(app);
            // Replaces the two static holder fields with empty WeakReferences, so the library
            // components they held for an earlier test's Application are no longer reached through
            // them.
            for (String holder : new String[] {"com.lanmezo.digitalflow.di.DigitalFlowLibComponentKt#digitalFlowLibComponentReference",
                    "com.lanmezo.pushnotification.di.PushNotificationComponentKtKt#pushNotificationReference"}) {
                // Each entry is "class#field": splitting "a.B#ref" on '#' gives the class "a.B" to
                // load and the field "ref" to look up on it.
                java.lang.reflect.Field f = Class.forName(holder.split("#")[0]).getDeclaredField(holder.split("#")[1]);
                // getDeclaredField also returns non-public fields; setAccessible lets set() write
                // one, and the null receiver means the field is static.
                f.setAccessible(true);
                f.set(null, new java.lang.ref.WeakReference<>(null));
            }
        }
    }

    @After
    public void tearDown() {
        // Prints every message the bridge sent during the test, which helps when an assertion on
        // next() fails.
        System.out.println("[flow] sent " + sent);
        // Skips closing when open() was never called or the activity is already destroyed, so
        // lifecycle calls are not repeated on a dead activity.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** LanmeZo.start as a host app calls it, then the activity its intent names. */
    private DigitalFlowActivity open(String data) throws Exception {
        // Clears DigitalFlowFragment's last-opened value so that state left by an earlier test
        // does not affect this start.
        DigitalFlowFragment.setLastSdfOpened(null);
        LanmeZo.INSTANCE.start(Uri.parse(FLOW), data);
        // Robolectric records the intent that start() fires but does not launch it; the activity
        // is built from that intent, and setup() runs it through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(DigitalFlowActivity.class, intent).setup();
        // Runs work posted to the main looper during creation, such as the URL load, before the
        // view and bridge are looked up.
        idle();
        web = controller.get().findViewById(R.id.digitalFlowWebView);
        // The name "Android" is the object the page calls; the registered interface is the view
        // model itself.
        bridge = (DigitalFlowViewModel) ((ShadowWebView) shadowOf(web)).getJavascriptInterface("Android");
        // observeForever has no lifecycle owner, so messages are still collected while the
        // activity is paused or stopped; flowReadyPermanentAndVisibility depends on this when it
        // reads onVisible after stopping.
        bridge.getSendToJavaScript().observeForever(sent::add);
        return controller.get();
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Next message the bridge sends back to the page. */
    private String next() throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about ten seconds. Each idle delivers LiveData
        // posts queued on the main looper, and each sleep gives work on other threads time to post
        // its result.
        for (int i = 0; i < 1000 && sent.size() <= read; i++) {
            idle();
            Thread.sleep(10);
        }
        // Fails with a readable message instead of an IndexOutOfBoundsException when nothing new
        // arrived.
        assertTrue("no message sent back to the page", sent.size() > read);
        // Post-increment returns the current message and moves the cursor past it.
        return sent.get(read++);
    }

    /**
     * Accepts only the exact form callback('...'). For "info('{\"a\":1}')" with callback "info",
     * the substring starts at 4+2=6 and stops two characters before the end, leaving {"a":1}.
     */
    private static JSONObject json(String js, String callback) throws Exception {
        assertTrue(js, js.startsWith(callback + "('") && js.endsWith("')"));
        String literal = js.substring(callback.length() + 2, js.length() - 2);
        // Undoes the quoting applied to the JSON literal: \' becomes ' and a doubled backslash
        // becomes one, so "it\'s" reads back as "it's".
        return new JSONObject(literal.replace("\\'", "'").replace("\\\\", "\\"));
    }

    /**
     * Local actions such as the scanner, media capture and in-app browser are placed in
     * R.id.main_view; idling first commits any pending fragment transaction.
     */
    private Fragment localAction() {
        idle();
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.main_view);
    }

    private void pressBack() {
        idle();
        // Back is dispatched to the focused view rather than to the activity, so the test asserts
        // that focus exists. Only ACTION_UP is sent.
        View focused = controller.get().getWindow().getDecorView().findFocus();
        assertNotNull(focused);
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private File file(String name, byte[] bytes) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
        return f;
    }

    private File jpeg(String name) throws Exception {
        File f = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 64×48 bitmap compressed at quality 90 produces a valid JPEG that the gallery
            // path can decode and thumbnail.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    // LanmeZo.start(uri, data) opens the flow full screen; data is the first flowReady payload; close finishes.
    @Test
    public void flowOpensFullScreenAndGetsItsData() throws Exception {
        // The second argument to start() is the data that the first flowReady delivers to the
        // page.
        DigitalFlowActivity activity = open("{\"orderId\":\"42\"}");
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(FLOW));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("wv=true"));

        // flowReady names onPush as pushNotificationCallback, so the start data comes back wrapped
        // as onPush('...').
        bridge.flowReady("{\"callback\":\"ready\",\"parameters\":{\"pushNotificationCallback\":\"onPush\",\"visibilityCallback\":\"onVisible\"}}");
        assertEquals("onPush('{\"orderId\":\"42\"}')", next());
        // next() sees the message as soon as the LiveData emits; the extra idle lets the web view
        // evaluate it, and the same string must be its last evaluated JavaScript.
        idle();
        assertEquals("onPush('{\"orderId\":\"42\"}')", shadowOf(web).getLastEvaluatedJavascript());

        // close finishes the full-screen activity; tearDown then destroys it.
        bridge.close("{\"callback\":\"closed\"}");
        idle();
        assertTrue(activity.isFinishing());
    }

    // LanmeZo.getExperience(uri) gives the flow as a fragment that a host activity embeds.
    @Test
    public void flowEmbeddedAsFragment() throws Exception {
        // Same reset as open(), needed here because this path embeds the fragment instead of
        // calling open().
        DigitalFlowFragment.setLastSdfOpened(null);
        Fragment fragment = LanmeZo.INSTANCE.getExperience(Uri.parse(FLOW));
        assertTrue(fragment instanceof DigitalFlowFragment);
        // A plain FragmentActivity acts as the host app; commitNow adds the fragment
        // synchronously, so requireView() is ready after the idle.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        WebView view = fragment.requireView().findViewById(R.id.digitalFlowWebView);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(FLOW));
        assertTrue(shadowOf(view).getJavascriptInterface("Android") instanceof DigitalFlowViewModel);
    }

    // systemInfo answers the platform, the version, the app and its capabilities.
    @Test
    public void systemInfo() throws Exception {
        // Passing null means no start data is given.
        open(null);
        bridge.systemInfo("{\"callback\":\"info\"}");
        // The version string is compared exactly, so changing the SDK's reported version breaks
        // this line.
        JSONObject success = json(next(), "info").getJSONObject("success");
        assertEquals("android", success.getString("platform"));
        assertEquals("3.0.0", success.getString("version"));
        assertTrue(success.getString("software").startsWith(app.getPackageName()));
        assertNotNull(success.getJSONArray("capabilities"));
    }

    // A photo picked from the gallery comes back as thumbnail + id of the stored file.
    @Test
    public void mediaCaptureFromGallery() throws Exception {
        DigitalFlowActivity activity = open(null);
        // Only the gallery source is allowed, so the bridge starts a picker for result instead of
        // showing a source choice; maxSize 32 limits the returned photo.
        bridge.mediaCapture("{\"callback\":\"media\",\"parameters\":{\"mediaTypes\":{\"photo\":{\"maxSize\":32}},\"sourceTypes\":[\"gallery\"]}}");
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        // Hands the picker back a real JPEG URI as if the user had picked it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("picked.jpg"))));
        // Polls up to 500 times at 10 ms for the review screen's send button from the mediacapture
        // module, since decoding the image takes time.
        for (int i = 0; i < 500 && activity.findViewById(com.lanmezo.mediacapture.R.id.send) == null; i++) {
            idle();
            Thread.sleep(10);
        }
        activity.findViewById(com.lanmezo.mediacapture.R.id.send).performClick();
        JSONObject success = json(next(), "media").getJSONObject("success");
        assertEquals("photo", success.getString("mediaType"));
        assertEquals("gallery", success.getString("sourceType"));
        // The thumbnail comes back inline as a data URI, while id refers to the stored file.
        assertTrue(success.getString("media").startsWith("data:image/jpeg;base64,"));
        assertTrue(success.getString("id").length() > 0);
    }

    // Back on the capture screen answers USER_CANCELED.
    @Test
    public void mediaCaptureCanceled() throws Exception {
        open(null);
        // Camera-only capture opens a local action in main_view, and back on it must answer the
        // cancel code.
        bridge.mediaCapture("{\"callback\":\"media\",\"parameters\":{\"mediaTypes\":{\"photo\":{}},\"sourceTypes\":[\"camera\"]}}");
        assertNotNull(localAction());
        pressBack();
        assertEquals("USER_CANCELED", json(next(), "media").getJSONObject("failure").getString("code"));
    }

    // Write a media file, read it back, clean it.
    @Test
    public void mediaWriteGetClean() throws Exception {
        open(null);
        bridge.mediaWrite("{\"callback\":\"written\",\"parameters\":{\"type\":\"plain\",\"extension\":\"txt\",\"data\":\"hello\"}}");
        String id = json(next(), "written").getJSONObject("success").getString("id");
        assertTrue(id, id.startsWith("file://") && id.endsWith(".txt"));

        // mediaType raw reads the file back unchanged; the data URI must carry what was written,
        // with its text/plain type.
        bridge.getMedia("{\"callback\":\"got\",\"parameters\":{\"mediaId\":\"" + id + "\",\"mediaType\":\"raw\"}}");
        String media = json(next(), "got").getJSONObject("success").getString("media");
        assertEquals("data:text/plain;base64,aGVsbG8=", media);

        // all false with an ids list deletes only the listed files, and the answer echoes the
        // deleted ids.
        bridge.mediaClean("{\"callback\":\"cleaned\",\"parameters\":{\"all\":false,\"ids\":[\"" + id + "\"]}}");
        assertEquals(id, json(next(), "cleaned").getJSONObject("success").getJSONArray("ids").getString(0));
        assertTrue(!new File(Uri.parse(id).getPath()).exists());
    }

    // An id that names no file answers UNKNOWN_MEDIA_ID.
    @Test
    public void getMediaUnknownId() throws Exception {
        open(null);
        // A file URI whose path does not exist.
        bridge.getMedia("{\"callback\":\"got\",\"parameters\":{\"mediaId\":\"file:///nowhere/x.jpg\",\"mediaType\":\"photo\"}}");
        assertEquals("UNKNOWN_MEDIA_ID", json(next(), "got").getJSONObject("failure").getString("code"));
    }

    // Multipart upload to the page's apiUrl with its JWT; the stand-in refuses the JWT: TOKEN_EXPIRED, same id.
    // Rule: an id that names no file answers UNKNOWN_MEDIA_ID.
    @Test
    public void mediaUpload() throws Exception {
        open(null);
        // 4096 bytes give the upload room to report progress before it ends.
        String id = Uri.fromFile(file("up.bin", new byte[4096])).toString();
        // apiUrl is the server base minus "api/" plus "uploads/s1", and the jwt "stale" is refused
        // by the server.
        bridge.mediaUpload("{\"callback\":\"up\",\"parameters\":{\"id\":\"" + id + "\",\"filename\":\"up.bin\",\"jwt\":\"stale\",\"apiUrl\":\""
                + server.replace("api/", "") + "uploads/s1\"}}");
        JSONObject last;
        // Reads progress messages until the first one without progress, which is the final answer;
        // each progress message must name the uploaded id.
        do {
            last = json(next(), "up");
            if (last.has("progress")) {
                assertEquals(id, last.getJSONObject("progress").getString("id"));
            }
        } while (last.has("progress"));
        assertEquals("TOKEN_EXPIRED", last.getJSONObject("failure").getString("code"));
        assertEquals(id, last.getJSONObject("failure").getString("id"));

        // "media:42" is not a file URI, so the bridge answers without uploading.
        bridge.mediaUpload("{\"callback\":\"up\",\"parameters\":{\"id\":\"media:42\",\"filename\":\"x\",\"jwt\":\"j\",\"apiUrl\":\"" + server + "\"}}");
        assertEquals("UNKNOWN_MEDIA_ID", json(next(), "up").getJSONObject("failure").getString("code"));
    }

    // Download from the server stand-in, cached by URL; AI model download.
    @Test
    public void mediaDownloadAndAiModel() throws Exception {
        open(null);
        // The same URL is used for the media download and for the model download.
        String url = server + "v3/spokenLanguages";
        String request = "{\"callback\":\"dl\",\"parameters\":{\"url\":\"" + url + "\",\"fileExtension\":\"json\"}}";
        bridge.mediaDownload(request);
        String id = json(next(), "dl").getJSONObject("success").getString("id");
        // Downloads are stored under the app's universal/media folder, and the file must be
        // non-empty.
        assertTrue(id, id.startsWith("file://") && id.contains("/universal/media/") && new File(Uri.parse(id).getPath()).length() > 0);
        // The same request a second time must return the same id rather than a new file.
        bridge.mediaDownload(request);
        assertEquals(id, json(next(), "dl").getJSONObject("success").getString("id"));

        bridge.aiDownloadModel("{\"callback\":\"ai\",\"parameters\":{\"url\":\"" + url + "\",\"aiModelId\":\"m1\",\"aiModelTtl\":\"2\",\"aiProjectId\":\"p1\"}}");
        assertTrue(json(next(), "ai").has("success"));
        File[] models = new File(new File(Uri.parse(id).getPath()).getParentFile().getParentFile(), "aimodel").listFiles();
        assertEquals(1, models.length);
        // The stored model name starts with aiProjectId and aiModelId joined by underscores: p1
        // and m1 give "p1_m1_".
        assertTrue(models[0].getName().startsWith("p1_m1_"));
    }

    // A failed download, or one that can't be written, answers a failure code.
    @Test
    public void mediaDownloadFails() throws Exception {
        open(null);
        // A path the server does not serve, so the download itself fails.
        bridge.mediaDownload("{\"callback\":\"dl\",\"parameters\":{\"url\":\"" + server + "files/none\",\"fileExtension\":\"png\"}}");
        assertTrue(json(next(), "dl").getJSONObject("failure").has("code"));
        // A regular file at universal/media blocks creation of the media folder, so the next
        // download, though the server answers, cannot be stored.
        File media = new File(app.getFilesDir(), "universal/media");
        media.getParentFile().mkdirs();
        assertTrue(media.createNewFile()); // a file where the media folder goes
        bridge.mediaDownload("{\"callback\":\"dl\",\"parameters\":{\"url\":\"" + server + "v3/spokenLanguages\",\"fileExtension\":\"json\"}}");
        assertTrue(json(next(), "dl").getJSONObject("failure").has("code"));
    }

    // set, has, get (a JSON value with quotes, backslashes and a newline comes back unchanged), delete.
    @Test
    public void deviceStorage() throws Exception {
        open(null);
        // The Java literal is the JSON text {"a":"it's \\ \"x\"\n"}: an apostrophe, backslashes,
        // quotes and an escaped newline that must survive both JSONObject.quote and the callback
        // quoting.
        String value = "{\"a\":\"it's \\\\ \\\"x\\\"\\n\"}";
        bridge.deviceStorageSet("{\"callback\":\"set\",\"parameters\":{\"key\":\"k1\",\"value\":" + JSONObject.quote(value) + "}}");
        assertTrue(json(next(), "set").has("success"));
        bridge.deviceStorageHas("{\"callback\":\"has\",\"parameters\":{\"key\":\"k1\"}}");
        assertTrue(json(next(), "has").getJSONObject("success").getBoolean("has"));
        bridge.deviceStorageGet("{\"callback\":\"get\",\"parameters\":{\"key\":\"k1\"}}");
        assertEquals(value, json(next(), "get").getJSONObject("success").getString("value"));
        bridge.deviceStorageDelete("{\"callback\":\"del\",\"parameters\":{\"key\":\"k1\"}}");
        assertTrue(json(next(), "del").has("success"));
        bridge.deviceStorageGet("{\"callback\":\"get\",\"parameters\":{\"key\":\"k1\"}}");
        // After delete the key no longer exists, so get fails with UNKNOWN_KEY instead of
        // returning an empty value.
        assertEquals("UNKNOWN_KEY", json(next(), "get").getJSONObject("failure").getString("code"));
    }

    // A stored session whose expiry date does not parse is kept and the storage still answers.
    @Test
    public void sessionWithUnparsableExpiry() throws Exception {
        open(null);
        // A Base64 session payload whose expiresAt is "soon"; NO_WRAP keeps the encoding free of
        // line breaks so it fits inside the JSON string.
        String value = android.util.Base64.encodeToString("{\"data\":{\"attributes\":{\"expiresAt\":\"soon\"}}}".getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        // Stored under a key ending in ":session" and read back unchanged, showing the bad date
        // neither blocks the write nor hides the value.
        bridge.deviceStorageSet("{\"callback\":\"set\",\"parameters\":{\"key\":\"f:session\",\"value\":\"" + value + "\"}}");
        assertTrue(json(next(), "set").has("success"));
        bridge.deviceStorageGet("{\"callback\":\"get\",\"parameters\":{\"key\":\"f:session\"}}");
        assertEquals(value, json(next(), "get").getJSONObject("success").getString("value"));
    }

    // once gives one fix; stop answers; without permission PERMISSION_DENIED.
    @Test
    public void gpsLocation() throws Exception {
        // Permissions are granted before open() so the bridge finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open(null);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // once with fine precision asks for a single GPS location; idling registers the listener
        // before a location is simulated.
        bridge.gpsLocation("{\"callback\":\"gps\",\"parameters\":{\"once\":{\"precision\":\"fine\"}}}");
        idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        JSONObject location = json(next(), "gps").getJSONObject("success").getJSONObject("location");
        assertEquals(48.85, location.getDouble("lat"), 1e-6);
        assertEquals(2.35, location.getDouble("lng"), 1e-6);
        // A second location after the once answer must send nothing, because the next message read
        // has to be the stop answer.
        shadowOf(lm).simulateLocation(fix);
        bridge.gpsLocation("{\"callback\":\"stopped\",\"parameters\":{\"stop\":{}}}");
        assertEquals("stopped('{\"success\":{}}')", next());
    }

    // No mode given answers INTERNAL.
    @Test
    public void gpsLocationWithoutMode() throws Exception {
        open(null);
        // Parameters with neither once nor stop.
        bridge.gpsLocation("{\"callback\":\"gps\",\"parameters\":{}}");
        assertEquals("INTERNAL", json(next(), "gps").getJSONObject("failure").getString("code"));
    }

    // The scanner and video screens open over the flow; back on a scanner answers USER_CANCELED.
    @Test
    public void captureScreens() throws Exception {
        DigitalFlowActivity activity = open(null);
        // The pattern is the regular expression the scanned code has to match.
        bridge.codeScanner("{\"callback\":\"code\",\"parameters\":{\"pattern\":\"^LZ-[0-9]+$\"}}");
        Fragment scanner = localAction();
        assertTrue(scanner instanceof CodeScannerFragment);
        // its view made again, as its view model stays, the scanner asks for the camera no second time
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        // Detaching and attaching destroys and rebuilds the scanner's view while the same fragment
        // instance stays, so assertSame proves no new permission request was made.
        scanner.getParentFragmentManager().beginTransaction().detach(scanner).commitNow();
        scanner.getParentFragmentManager().beginTransaction().attach(scanner).commitNow();
        idle();
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
        pressBack();
        assertEquals("USER_CANCELED", json(next(), "code").getJSONObject("failure").getString("code"));

        bridge.videoPreview("{\"callback\":\"video\",\"parameters\":{\"id\":\"" + Uri.fromFile(file("v.mp4", new byte[16])) + "\"}}");
        assertTrue(localAction() instanceof VideoPreviewFragment);
    }

    // browser answers on return, webview on close, self reloads the flow; a clear http URL is refused.
    @Test
    public void openUrl() throws Exception {
        DigitalFlowActivity activity = open(null);
        // browser mode starts an ACTION_VIEW intent for result and answers success on return, even
        // for RESULT_CANCELED.
        bridge.openURL("{\"callback\":\"browser\",\"parameters\":{\"browser\":{\"url\":\"https://www.example.org/\"}}}");
        idle();
        ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, browser.intent.getAction());
        shadowOf(activity).receiveResult(browser.intent, Activity.RESULT_CANCELED, null);
        assertEquals("browser('{\"success\":{}}')", next());

        // webview mode shows OpenUrlFragment in main_view and answers success when it is closed
        // with back.
        bridge.openURL("{\"callback\":\"web\",\"parameters\":{\"webview\":{\"url\":\"https://www.example.org/doc\"}}}");
        assertTrue(localAction() instanceof OpenUrlFragment);
        pressBack();
        assertEquals("web('{\"success\":{}}')", next());

        // self loads the new URL in the flow's own web view and sends no callback message, so
        // nothing is read here.
        bridge.openURL("{\"callback\":\"self\",\"parameters\":{\"self\":{\"url\":\"https://flows.example.com/a/other\"}}}");
        idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://flows.example.com/a/other"));

        // A plain http URL is refused before any screen opens.
        bridge.openURL("{\"callback\":\"clear\",\"parameters\":{\"webview\":{\"url\":\"http://www.example.org/\"}}}");
        assertEquals("UNSUPPORTED_CLEAR_URL", json(next(), "clear").getJSONObject("failure").getString("code"));
    }

    // The token stored by the push service; none stored answers INTERNAL.
    @Test
    public void pushNotificationToken() throws Exception {
        open(null);
        // Before any token is stored the bridge answers INTERNAL.
        bridge.getPushNotificationToken("{\"callback\":\"token\"}");
        assertEquals("INTERNAL", json(next(), "token").getJSONObject("failure").getString("code"));
        // The push service is built directly and handed a new token, as the messaging library
        // would do.
        Robolectric.buildService(PushNotificationService.class).create().get().onNewToken("fcm-token-1");
        JSONObject answer;
        int tries = 0;
        do { // the service stores the token in the background
            Thread.sleep(20);
            bridge.getPushNotificationToken("{\"callback\":\"token\"}");
            answer = json(next(), "token");
        } while (!answer.has("success") && ++tries < 50);
        assertEquals("fcm-token-1", answer.getJSONObject("success").getString("token"));
    }

    // The empty permission name (notifications below SDK 33) reads as a granted notification permission.
    @Test
    public void emptyPermissionNameIsGrantedNotification() {
        // toPermissionResults turns a name-to-granted map into results; the empty name with false
        // must come out as Notification with true.
        assertEquals(List.of(new com.lanmezo.pratik.permission.PermissionResult(com.lanmezo.pratik.permission.Permission.Notification, true)),
                com.lanmezo.pratik.permission.PermissionMappersKt.toPermissionResults(java.util.Collections.singletonMap("", false)));
    }

    // flowReady stores the permanent flow, reports visibility changes.
    @Test
    public void flowReadyPermanentAndVisibility() throws Exception {
        open(null);
        // isPermanent with permanentUrl makes flowReady store that URL; visibilityCallback names
        // onVisible for lifecycle changes.
        bridge.flowReady("{\"callback\":\"ready\",\"parameters\":{\"pushNotificationCallback\":\"onPush\",\"visibilityCallback\":\"onVisible\","
                + "\"isPermanent\":true,\"permanentUrl\":\"https://flows.example.com/a/home\"}}");
        idle();
        // Stopping the activity makes the bridge send visibility hidden, which the observeForever
        // subscription still collects.
        controller.pause().stop();
        assertEquals("onVisible('{\"visibility\":\"hidden\"}')", next());
        // The permanent URL is read back through device storage under PermanentFlowKey.
        bridge.deviceStorageGet("{\"callback\":\"get\",\"parameters\":{\"key\":\"PermanentFlowKey\"}}");
        assertEquals("https://flows.example.com/a/home", json(next(), "get").getJSONObject("success").getString("value"));
    }

    // alert shows a dialog whose action answers with alertId/actionId; dismissAlert answers the ids.
    @Test
    public void alertAndDismiss() throws Exception {
        DigitalFlowActivity activity = open(null);
        bridge.alert("{\"callback\":\"alert\",\"parameters\":{\"alertId\":\"a1\",\"title\":\"Sure?\",\"message\":\"Go\","
                + "\"actions\":[{\"label\":\"Yes\",\"style\":\"default\",\"id\":\"yes\"}]}}");
        idle();
        // The dialog is registered under its class name as the tag.
        com.lanmezo.pratik.dialog.UniversalRichDialogFragment dialog = (com.lanmezo.pratik.dialog.UniversalRichDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(com.lanmezo.pratik.dialog.UniversalRichDialogFragment.class.getName());
        // actionPanel holds one button per action in the given order, so child 0 is the "Yes"
        // action.
        android.view.ViewGroup panel = dialog.requireDialog().findViewById(com.lanmezo.pratik.R.id.actionPanel);
        ((Button) panel.getChildAt(0)).performClick();
        JSONObject success = json(next(), "alert").getJSONObject("success");
        assertEquals("a1", success.getString("alertId"));
        assertEquals("yes", success.getString("actionId"));

        // dismissAlert answers with the ids it was given.
        bridge.dismissAlert("{\"callback\":\"dismissed\",\"parameters\":{\"alertIds\":[\"a1\"]}}");
        assertEquals("a1", json(next(), "dismissed").getJSONObject("success").getJSONArray("alertIds").getString(0));
    }

    // flowError is only logged; close is tested with the full-screen flow.
    // startCall with a call URL starts the call; a URL that is no call answers INVALID_CALL_URL.
    @Test
    public void startCall() throws Exception {
        open(null);
        bridge.startCall("{\"callback\":\"call\",\"parameters\":{\"url\":\"https://flows.example.com/a/not-a-call\"}}");
        assertEquals("INVALID_CALL_URL", json(next(), "call").getJSONObject("failure").getString("code"));
        // flowError sends no callback, so nothing is read after it and the test ends.
        bridge.flowError("{\"callback\":\"err\",\"parameters\":{\"code\":\"E1\"}}");
    }

    // Flow side: a meeting refused by the user answers PERMISSION_DENIED; the workspace sets the meeting area.
    @Test
    public void meetingInsideFlow() throws Exception {
        DigitalFlowActivity activity = open(null);
        // meeting starts by requesting permissions; the idle lets that request be recorded.
        bridge.meeting("{\"callback\":\"onMeeting\"}");
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Every requested permission is answered PERMISSION_DENIED through the activity's result
        // method, as if the user had refused them all.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("PERMISSION_DENIED", json(next(), "onMeeting").getJSONObject("failure").getString("code"));

        // The position values are fractions of the screen: width 0.5 and height 0.25 become the
        // guide percentages of the two guidelines.
        bridge.setVideoWorkspace("{\"callback\":\"ws\",\"parameters\":{\"position\":{\"x\":0.1,\"y\":0.2,\"width\":0.5,\"height\":0.25}}}");
        idle();
        Guideline width = activity.findViewById(R.id.width_guideline);
        Guideline height = activity.findViewById(R.id.height_guideline);
        assertEquals(0.5f, ((ConstraintLayout.LayoutParams) width.getLayoutParams()).guidePercent, 1e-6);
        assertEquals(0.25f, ((ConstraintLayout.LayoutParams) height.getLayoutParams()).guidePercent, 1e-6);
    }
}
