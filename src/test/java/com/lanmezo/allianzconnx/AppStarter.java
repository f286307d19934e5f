package com.lanmezo.allianzconnx;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * "Starts the app" under Robolectric: launches the activity named by -Dstarter.activity
 * (default the launcher, UniversalLauncherActivity), with the URL of -Dstarter.url as the intent's data, runs it
 * through create/start/resume and prints its view tree and what the SDK logs. The application is created first, from
 * the manifest (UniversalInitProvider runs Universal.init); the REST server stand-in is started and the SDK's
 * settings are pointed at it before the activity starts.
 *
 * Not matched by Surefire's default includes, so plain `mvn test` skips it. Run it with
 *   mvn -q test -Dtest=AppStarter
 * or through main(), which hands the class to JUnit's runner (Robolectric needs its JUnit runner
 * to build the sandbox class loader; a bare main() cannot call Robolectric directly).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStarter {

    @Test
    public void start() throws Exception {
        // Sends Android log output to stdout, so the SDK's log lines appear between the [starter]
        // lines.
        ShadowLog.stream = System.out;
        String name = System.getProperty("starter.activity", "com.lanmezo.extras.launcher.UniversalLauncherActivity");
        String url = System.getProperty("starter.url");
        String server = Host.start();
        System.out.println("[starter] REST server stand-in at " + server);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), name);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // setup() takes the activity through create, start, resume and visible; the try block
        // closes the controller when it ends.
        try (ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup()) {
            // Runs the work the lifecycle posted to the main looper, so the dumped tree holds
            // views that are added after resume.
            ShadowLooper.idleMainLooper();
            Activity activity = controller.get();
            System.out.println("[starter] " + name + " resumed; title=" + activity.getTitle());
            // The walk starts at android.R.id.content, so window decor outside the app's own
            // layout is left out.
            dump(activity.getResources(), activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        }
    }

    /**
     * Prints one line per view: its simple class name, its id and, for a TextView, its text,
     * indented two spaces deeper per level of nesting.
     */
    private static void dump(Resources res, View v, String indent) {
        String id = "";
        if (v.getId() != View.NO_ID) {
            // A view without an id prints no id part at all.
            try {
                id = " @" + res.getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                // An id that is not a resource, such as one made at run time, prints in hex
                // instead: id 42 prints as " #2a".
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("[starter]" + indent + v.getClass().getSimpleName() + id + text);
        // Recurses depth first in child order, so the output lists views in the same order the
        // layout holds them.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(res, g.getChildAt(i), indent + "  ");
            }
        }
    }

    /** java ... com.lanmezo.allianzconnx.AppStarter [URL [activity class name]] */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("starter.url", args[0]);
        }
        if (args.length > 1) {
            System.setProperty("starter.activity", args[1]);
        }
        // The property is set only when the caller did not set it, so
        // -Drobolectric.usePreinstrumentedJars on the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Request.method runs only start(), so any other test method added to this class is not
        // run from main().
        Result r = new JUnitCore().run(Request.method(AppStarter.class, "start"));
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
