/*
 * Has the agent ask for a screencast, accepts the in-app grant dialog, and checks that the app
 * then opens the system overlay-permission settings for its own package. The started intent is
 * caught in a one-element array so the waitFor lambda can assign it.
 */
package com.lanmezo.universal.internal.ui;

import android.content.Intent;
import android.provider.Settings;
import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The agent asks for a screencast; without the overlay permission the user is led to grant it. */
@RunWith(RobolectricTestRunner.class)
public class ScreencastJobsTest extends InCallBase {

    @Test
    public void screencastRequestLeadsToTheOverlayPermission() {
        agent.sendInBand("RTCCSTARTSCREENCAST");
        GuestCall.click(activity, activity.getString(R.string.universal_dialog_grant));
        Intent[] started = new Intent[1];
        GuestCall.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started[0].getAction());
        assertEquals("package:" + activity.getPackageName(), started[0].getDataString());
    }
}
