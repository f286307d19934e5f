/*
 * Checks that a guest link set up for an external ACD partner puts the scenario into an
 * AcdHttpCallStep whose pending request names that partner. It also checks that the loading screen
 * shows the wait estimate, and that the call becomes active once the partner's agent calls.
 */
package com.lanmezo.universal.scenario.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.internal.ui.GuestCall;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.stub.RtccPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** ACD queue over HTTP: a guest of a partner's ACD (customization acdExternal) waits in its queue until an agent calls. */
@RunWith(RobolectricTestRunner.class)
public class AcdHttpQueueJobsTest {

    @After
    public void tearDown() {
        GuestCall.end();
    }

    @Test
    public void guestQueuedAtThePartnerIsCalledByAnAgent() throws Exception {
        ShadowLog.stream = System.out;
        // The fragment, leading comma included, adds the ACD distribution and the external partner
        // id to the guest call's settings.
        GuestCall guestCall = new GuestCall(",\"call-distribution\":\"acd\",\"acd-external\":\"partner-7\"");
        Activity loading = GuestCall.openLoadingScreen(guestCall.link).get();
        GuestCall.click(loading, "Accept");
        // The step can exist before its HTTP request does, so both the step type and a non-null
        // agentRequest are awaited.
        GuestCall.waitFor(() -> Universal.scenario().step() instanceof AcdHttpCallStep
                && ((AcdHttpCallStep) Universal.scenario().step()).agentRequest() != null);
        HttpAcdRequest request = ((AcdHttpCallStep) Universal.scenario().step()).agentRequest();
        assertEquals("partner-7", request.partner());
        // Nothing has answered yet, so the request must still be pending at this point.
        assertTrue(request.isPending());
        // the waiting screen shows the partner's estimate
        String estimate = loading.getString(com.lanmezo.universal.R.string.universal_acd_message_estimated_wait_time, "00:00");
        // The expected text is the estimate message formatted with "00:00", and the loading
        // message view must show exactly that string.
        GuestCall.waitFor(() -> estimate.equals(((android.widget.TextView) loading.findViewById(com.lanmezo.universal.R.id.universal_loading_message)).getText().toString()));

        // The peer's call() must report success, and the guest side is then awaited until its call
        // is ACTIVE.
        assertTrue(RtccPeer.get("partner-agent").call());
        GuestCall.waitFor(() -> Rtcc.instance().call().get() != null && Rtcc.instance().call().get().status() == Call.Status.ACTIVE);
    }
}
