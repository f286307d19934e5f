/*
 * Opens the loading screen for a guest link carrying a callNotStartedUrl and lets a minute pass
 * with no call. The screen must then show the timeout toast, open the given page with
 * reason=missed added, finish itself, and leave no running scenario.
 */
package com.lanmezo.universal.ui;

import android.app.Activity;
import android.content.Intent;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.scenario.Scenario;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.os.Looper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call-setup waiting screen gives up when no call started within a minute. */
@RunWith(RobolectricTestRunner.class)
public class UniversalLoadingActivityJobsTest {

    @Test
    public void noCallWithinAMinuteOpensTheCallNotStartedPage() throws Exception {
        GuestCall guest = new GuestCall();
        // The page address is percent-encoded because it travels as a query parameter of the guest
        // link.
        Activity loading = GuestCall.openLoadingScreen(guest.link + "&callNotStartedUrl=https%3A%2F%2Fexample.org%2Fmissed").get();
        // Advancing the main looper's clock by 61 seconds runs every delayed task due within a
        // minute, without really waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(loading.getString(R.string.universal_acd_timeout), ShadowToast.getTextOfLatestToast());
        Intent browser = shadowOf(loading).getNextStartedActivity();
        // The decoded callNotStartedUrl must come back with reason=missed added as its query.
        assertEquals("https://example.org/missed?reason=missed", browser.getDataString());
        assertTrue(loading.isFinishing());
        Scenario scenario = Universal.scenario().get();
        // Either no scenario remains or the remaining one has ENDED.
        assertTrue(scenario == null || scenario.status() == Scenario.Status.ENDED);
    }
}
