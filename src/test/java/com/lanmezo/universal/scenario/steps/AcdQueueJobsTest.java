/*
 * Checks the RTCC-queue ACD path: with an ACD mask and value in the link settings and an agent
 * serving skill 0x1, starting the guest call must run AcdRtccCallStep and end with an active call.
 */
package com.lanmezo.universal.scenario.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanmezo.universal.GuestCallScenarioJobsTest;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.GuestCall;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.stub.RtccPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A guest of an ACD usecase waits in the RTCC queue until a skilled agent calls. */
@RunWith(RobolectricTestRunner.class)
public class AcdQueueJobsTest {

    private final GuestCallScenarioJobsTest.HostApp hostApp = new GuestCallScenarioJobsTest.HostApp();

    @After
    public void tearDown() {
        // Undoes the register() made in the test before ending the guest call.
        Universal.unregister(hostApp);
        GuestCall.end();
    }

    @Test
    public void queuedGuestIsCalledByAMatchingAgent() throws Exception {
        ShadowLog.stream = System.out;
        GuestCall guestCall = new GuestCall(",\"call-distribution\":\"acd\",\"acd-mask\":\"3\",\"acd-value\":\"1\"");
        Universal.register(hostApp);
        // The agent serves before the guest starts, so the request can be taken as soon as it is
        // queued.
        RtccPeer.get("acd-agent").serveAcd(0x1);
        guestCall.startCall();
        // The recorded step names are used as the failure message, so a failed run shows which
        // steps the scenario went through.
        assertTrue(hostApp.steps.toString(), hostApp.steps.contains("AcdRtccCallStep"));
        assertEquals(Call.Status.ACTIVE, Rtcc.instance().call().get().status());
    }
}
