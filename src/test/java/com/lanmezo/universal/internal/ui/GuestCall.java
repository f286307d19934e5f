/*
 * Prepares a guest call for the UI tests. The constructor starts the server, grants the app's
 * permissions, gets an agent token, creates a pincode, and builds the guest link plus the
 * simulated peer for the pincode's code. startCall runs the link through the loading screen,
 * accepts consent, and opens the call screen from the intent the SDK started. Screens are never
 * launched directly: next drains started-activity intents from both applications, and open builds
 * the activity from the matching intent. waitFor is the shared polling loop, idling the main
 * looper and the engine's JNI shadow until a condition holds or 20 s pass.
 */
package com.lanmezo.universal.internal.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.stub.RtccPeer;
import net.midanex.sdk.stub.ShadowJni;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test input for the call screens: an agent of the platform stand-in makes a pincode, and a guest opens its link
 * (with a callee id, so the scenario places a direct call to that simulated remote user). The screens the SDK starts
 * are opened from the intents it sent.
 */
public final class GuestCall {

    /**
     * Base URL from Host.start(); post appends API paths to it.
     */
    final String server;
    /** The agent as the engine sees it: an external guest may only call the uid its link names. */
    public final RtccPeer agent;
    public final String link;

    public GuestCall() throws Exception {
        // No extra pincode attributes.
        this("");
    }

    /** pinAttributes: more pincode attributes, each with a leading comma (e.g. ,"display-name-mode":"mandatory"). */
    public GuestCall(String pinAttributes) throws Exception {
        server = Host.start();
        // The SDK is process-wide: it keeps the application it was initialised with (a test class's first).
        Application app = (Application) Universal.context();
        // Camera, audio, phone state and notification permissions are granted up front, before any
        // screen is opened.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        JsonObject tokens = post("v3/refreshTokens", null, "{\"data\":{\"type\":\"refreshTokens\",\"attributes\":{\"ssoToken\":\"sso-agent\"}}}");
        String access = tokens.getAsJsonObject("data").getAsJsonObject("attributes").get("accessToken").getAsString();
        // pinAttributes is spliced in right after the reference, inside the attributes object, so
        // it must be empty or begin with a comma.
        JsonObject pin = post("v2/pincodes", "Token " + access, "{\"data\":{\"type\":\"pincodes\",\"attributes\":{\"reference\":\"case-1\"" + pinAttributes + "}}}");
        String code = pin.getAsJsonObject("data").getAsJsonObject("attributes").get("code").getAsString();
        // The callee id is the pincode code itself: code X gives <root>/call/X?calleeid=X, and the
        // peer below is fetched by the same code.
        link = server.replaceFirst("api/$", "") + "call/" + code + "?calleeid=" + code;
        agent = RtccPeer.get(code);
    }

    /** Opens the guest link, accepts the consent on the loading screen and returns the call screen once the call is up. */
    public ActivityController<CallActivity> startCall() {
        // openLoadingScreen returns a controller, and get() gives the activity whose Accept button
        // is clicked.
        click(openLoadingScreen(link).get(), "Accept");
        return open(next(CallActivity.class.getSimpleName()));
    }

    /** Opens this link as a host app would and returns the waiting screen that the scenario opened. */
    public static ActivityController<? extends Activity> openLoadingScreen(String link) {
        // Universal.start begins the scenario, which starts the loading screen; next then picks up
        // that screen's intent.
        Universal.start(link);
        return open(next("UniversalLoadingActivity"));
    }

    /** Waits for the next activity the app starts whose class name ends with the given name. */
    static Intent next(String name) {
        // A one-slot array, because the lambda can't assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Started from the SDK's application or from the current one (an activity's context).
            for (Application app : new Application[]{(Application) Universal.context(), RuntimeEnvironment.getApplication()}) {
                Intent i;
                // Each intent read is removed from the queue, so non-matching intents started
                // earlier are dropped for good.
                while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                    // Matches on the class name's suffix, so CallActivity matches the fully
                    // qualified class; intents without a component are skipped.
                    if (i.getComponent() != null && i.getComponent().getClassName().endsWith(name)) {
                        found[0] = i;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <A extends Activity> ActivityController<A> open(Intent intent) {
        try {
            // The class comes from the intent's component, so the screen the SDK chose is the one
            // that gets built.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, post-create, resume and visible with
            // this intent; the looper is then idled so posted work runs.
            ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
            ShadowLooper.idleMainLooper();
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clicks the button with this text in any window of the activity (dialogs included). */
    public static void click(Activity activity, String text) {
        // Retries until a shown button with this text exists, since dialogs can appear later.
        waitFor(() -> {
            for (View root : rootViews(activity)) {
                Button b = find(root, text);
                if (b != null) {
                    b.performClick();
                    return true;
                }
            }
            return false;
        });
        // Idles so the click's posted work runs before returning.
        ShadowLooper.idleMainLooper();
    }

    static View[] rootViews(Activity activity) {
        java.util.List<View> views = new java.util.ArrayList<>();
        // Dialog windows are collected before the activity's own, so a button in a shown dialog
        // wins over one with the same text behind it; the cast requires a FragmentActivity.
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                views.add(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView());
            }
        }
        views.add(activity.getWindow().getDecorView());
        return views.toArray(new View[0]);
    }

    static Button find(View v, String text) {
        // Only a shown button with exactly this text matches; the search is depth first and
        // returns the first hit.
        if (v instanceof Button && text.contentEquals(((Button) v).getText()) && v.isShown()) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Runs the main looper and the engine until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // The looper is idled before each check, and the timeout only fails after a check has
            // failed, so a condition that is true at the deadline still passes.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The engine shadow's idle step runs between a failed check and the 20 ms sleep.
            ShadowJni.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // waitFor declares no checked exceptions, so the interrupt is rethrown wrapped.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Ends the call and the scenario (Rtcc is process-wide). */
    public static void end() {
        // Stops only when a scenario is running, then waits for the process-wide engine to report
        // IDLE before returning.
        if (Universal.scenario().get() != null) Universal.stop();
        waitFor(() -> Rtcc.instance().status() == Rtcc.Status.IDLE);
    }

    /**
     * Always a POST with a JSON:API body; a status of 400 or above makes getInputStream throw,
     * which fails the constructor.
     */
    private JsonObject post(String path, String auth, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/vnd.api+json");
        if (auth != null) c.setRequestProperty("Authorization", auth);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
