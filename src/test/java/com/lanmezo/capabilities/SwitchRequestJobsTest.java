/*
 * Tests the switch requests a guest gets after the agent has switched it to attendee. The agent's
 * RTCC_SWITCHED message turns on the in-band filter, and each later RTCC_SWITCH_REQUEST opens a
 * dialog. The test answers the dialog through its button text and then waits for the matching
 * decline or accept message, using received() from CapabilitiesJobsTest.
 */
package com.lanmezo.capabilities;

import com.lanmezo.common.IgnoreAndFilterInBandDataChannel;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.internal.ui.InCallBase;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lanmezo.capabilities.CapabilitiesJobsTest.received;

/** Once the guest was switched to attendee, the agent's switch-back requests: one denied, one accepted by the user. */
@RunWith(RobolectricTestRunner.class)
public class SwitchRequestJobsTest extends InCallBase {

    @Test
    public void switchRequestsDeniedThenAccepted() throws Exception {
        agent.sendInBand("RTCC_SWITCHED{}");
        // Polls until the filter flag reads true, which shows the RTCC_SWITCHED message has been
        // handled.
        GuestCall.waitFor(IgnoreAndFilterInBandDataChannel.INSTANCE::getValue);
        Thread.sleep(200); // the role is set right after, on the same thread
        String uid = Rtcc.instance().user().uidLocal();
        // A denied request is declined (the decline passes the attendee's in-band filter).
        agent.sendInBand("RTCC_SWITCH_REQUEST{\"id\":\"sw-0\",\"uid\":\"" + uid + "\"}");
        // Buttons are found by their localized text, so a renamed string resource moves the click
        // target with it.
        GuestCall.click(activity, activity.getString(R.string.universal_dialog_deny));
        GuestCall.waitFor(() -> received(agent, "RTCC_SWITCH_DECLINE", "\"requestId\":\"sw-0\""));
        // A second request is sent only after the first decline arrived, so two dialogs are never
        // open at once.
        agent.sendInBand("RTCC_SWITCH_REQUEST{\"id\":\"sw-1\",\"uid\":\"" + uid + "\"}");
        GuestCall.click(activity, activity.getString(R.string.universal_dialog_accept));
        GuestCall.waitFor(() -> received(agent, "RTCC_SWITCH_ACCEPT", "\"requestId\":\"sw-1\""));
    }
}
