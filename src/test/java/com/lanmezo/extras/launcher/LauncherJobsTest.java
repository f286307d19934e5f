/*
 * Builds the launcher activity after Host.start() and clicks its link button with different
 * clipboard contents. Each test then checks either that an SDK scenario now runs or that the
 * empty-clipboard toast was shown. The click's work is posted, so the main looper is idled before
 * each assertion. The @After hook stops any scenario a test left running and drains the looper, so
 * the next test starts with none. The last test opens the instant-app entry activity by itself and
 * checks that it launches no activity and starts no scenario.
 */
package com.lanmezo.extras.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanmezo.allianzconnx.Host;
import com.lanmezo.universal.Universal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The branded app's launcher. */
@RunWith(RobolectricTestRunner.class)
public class LauncherJobsTest {

    private ActivityController<UniversalLauncherActivity> open() throws Exception {
        // Routes log output to standard out so the launcher's logs show in the test output.
        ShadowLog.stream = System.out;
        Host.start();
        return Robolectric.buildActivity(UniversalLauncherActivity.class).setup();
    }

    @After
    public void stop() {
        // Universal.stop() is called only when a scenario exists. The looper is idled afterwards
        // so the work that stopping posts runs before the next test.
        if (Universal.scenario().get() != null) Universal.stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call link pasted from the clipboard starts the visual-assistance experience (an SDK scenario). */
    @Test
    public void pastedCallLinkStartsTheExperience() throws Exception {
        ActivityController<UniversalLauncherActivity> c = open();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item is plain text holding a call link, which the link button reads.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://app.example.com/call/abc123"));
        c.get().findViewById(R.id.universal_extras_launcher_button_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Universal.scenario().get());
    }

    /** An empty clipboard is reported, nothing starts. */
    @Test
    public void emptyClipboardIsReported() throws Exception {
        ActivityController<UniversalLauncherActivity> c = open();
        // No clip is set here, so the button finds a clipboard with no primary clip.
        c.get().findViewById(R.id.universal_extras_launcher_button_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.get().getString(R.string.universal_extras_launcher_empty_clipboard), ShadowToast.getTextOfLatestToast());
    }

    /** A clipboard whose first item holds no text is reported as empty. */
    @Test
    public void clipboardWithoutTextIsReported() throws Exception {
        ActivityController<UniversalLauncherActivity> c = open();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // An intent clip has a first item but no text, so the launcher must take the same empty
        // path as with no clip.
        clipboard.setPrimaryClip(ClipData.newIntent("intent", new Intent()));
        c.get().findViewById(R.id.universal_extras_launcher_button_link).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(c.get().getString(R.string.universal_extras_launcher_empty_clipboard), ShadowToast.getTextOfLatestToast());
    }

    /** The instant-app deep-link entry opens and, as written (onCreate only), starts nothing. */
    @Test
    public void instantAppEntryStartsNothing() throws Exception {
        Host.start();
        Robolectric.buildActivity(com.lanmezo.brandedapp.common.InstantAppDeeplinkReceiver.class).setup();
        // The application shadow records activities started from any context, so null means the
        // entry launched nothing at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(Universal.scenario().get());
    }
}
