/*
 * Tests the capabilities exchange of a call. The agent sends requests over the in-band channel,
 * and the guest SDK must answer only the request aimed at its own uid and later push an update
 * when its capabilities change. received() is shared with SwitchRequestJobsTest for reading what
 * the agent peer got.
 */
package com.lanmezo.capabilities;

import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.internal.ui.InCallBase;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The agent asks the guest's SDK for its capabilities over the data channel, in a call. */
@RunWith(RobolectricTestRunner.class)
public class CapabilitiesJobsTest extends InCallBase {

    /**
     * Decodes every in-band message the peer has received as UTF-8 and reports whether any of them
     * starts with prefix and also contains part somewhere; the two can match in different fields
     * of the same message.
     */
    static boolean received(net.midanex.sdk.stub.RtccPeer peer, String prefix, String part) {
        for (byte[] b : peer.inBand) {
            String s = new String(b, StandardCharsets.UTF_8);
            if (s.startsWith(prefix) && s.contains(part)) return true;
        }
        return false;
    }

    @Test
    public void capabilitiesRequestedThenUpdated() {
        String uid = Rtcc.instance().user().uidLocal();
        // A request for another participant gets no answer.
        agent.sendInBand("RTCC_CAPABILITIES_REQUEST{\"id\":\"cap-0\",\"uid\":\"someone-else\"}");
        agent.sendInBand("RTCC_CAPABILITIES_REQUEST{\"id\":\"cap-1\",\"uid\":\"" + uid + "\"}");
        // Waits for the answer to cap-1, since it arrives asynchronously.
        GuestCall.waitFor(() -> received(agent, "RTCC_CAPABILITIES_RESPONSE", "\"requestId\":\"cap-1\""));
        assertTrue(received(agent, "RTCC_CAPABILITIES_RESPONSE", "\"gs\""));
        // Checked only after waiting, because the absence of an answer cannot be waited for; any
        // response is rejected if it mentions cap-0.
        assertFalse(received(agent, "RTCC_CAPABILITIES_RESPONSE", "cap-0"));
        // A change after the request is pushed as an update of the same request: the collimator withdraws co-browsing.
        agent.sendInBand("RTCCSTARTCOLLIMATOR");
        // The update has to name cb, and it comes without the agent sending a new request.
        GuestCall.waitFor(() -> received(agent, "RTCC_CAPABILITIES_UPDATE", "\"cb\""));
    }
}
