/*
 * Sends a share command with a file URL and then one with an https URL. It checks that the
 * screenshare WebView loads nothing for the first and loads the page for the second, and that the
 * guest then tells the agent the share has started.
 */
package com.lanmezo.universal.internal.ui;

import android.webkit.WebView;
import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import net.midanex.sdk.stub.ShadowJni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The agent has the guest co-browse a web page, shared as the guest's screen. */
@RunWith(RobolectricTestRunner.class)
public class WebShareJobsTest extends InCallBase {

    @Test
    public void sharedWebPageIsLoadedAndAnnounced() {
        WebView web = activity.findViewById(R.id.universal_screenshare_producer_webview);
        // A scheme other than http(s) is refused.
        agent.sendInBand("RTCCSTARTSHAREfile:///sdcard/secret.html");
        // A refusal leaves nothing to wait for, so the SDK's queue and the main looper are both
        // drained before asserting that no URL was loaded.
        ShadowJni.idle();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(web).getLastLoadedUrl());
        agent.sendInBand("RTCCSTARTSHAREhttps://example.org/form");
        GuestCall.waitFor(() -> "https://example.org/form".equals(shadowOf(web).getLastLoadedUrl()));
        GuestCall.waitFor(() -> agent.inBand.stream().map(String::new).anyMatch("RTCCSTARTEDSHARE"::equals));
    }
}
