/*
 * Drives a guest link whose settings make the display name mandatory. After consent, the loading
 * screen shows a name form and the entered name is submitted. The call then becomes active, and
 * the host app's step list and the session config show that DisplayNameStep ran with that name.
 */
package com.lanmezo.universal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.lanmezo.universal.R;
import com.lanmezo.universal.GuestCallScenarioJobsTest;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A reference that asks for a display name prompts the guest on the loading screen. */
@RunWith(RobolectricTestRunner.class)
public class DisplayNamePromptJobsTest {

    private final GuestCallScenarioJobsTest.HostApp hostApp = new GuestCallScenarioJobsTest.HostApp();

    @After
    public void tearDown() {
        Universal.unregister(hostApp);
        GuestCall.end();
    }

    @Test
    public void mandatoryDisplayNameIsAskedThenTheCallGoesOn() throws Exception {
        ShadowLog.stream = System.out;
        GuestCall guestCall = new GuestCall(",\"display-name-mode\":\"mandatory\"");
        Universal.register(hostApp);
        Activity loading = GuestCall.openLoadingScreen(guestCall.link).get();
        GuestCall.click(loading, "Accept");
        // Waiting until the OK button is shown makes sure the prompt is up before text is entered.
        GuestCall.waitFor(() -> loading.findViewById(R.id.universal_displayname_button_ok).isShown());
        ((EditText) loading.findViewById(R.id.universal_displayame_edit)).setText("Jane Guest");
        // performClick runs the button's listener as a tap would, submitting the text set just
        // above.
        loading.findViewById(R.id.universal_displayname_button_ok).performClick();
        GuestCall.waitFor(() -> Rtcc.instance().call().get() != null && Rtcc.instance().call().get().status() == Call.Status.ACTIVE);
        assertTrue(hostApp.steps.contains("DisplayNameStep"));
        // The name typed in the form must reach the session's config unchanged.
        assertEquals("Jane Guest", Session.get().config.displayName());
    }
}
