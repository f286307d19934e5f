/*
 * Checks that stopping the scenario during an active guest call hangs the call up and ends the
 * scenario. The host app from GuestCallScenarioJobsTest is registered on the bus to collect
 * scenario statuses. tearDown unregisters it and ends the guest call, so a later test starts with
 * no leftover listener or call.
 */
package com.lanmezo.universal;

import static org.junit.Assert.assertEquals;

import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.scenario.Scenario;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The host app stops the current scenario during a guest's call. */
@RunWith(RobolectricTestRunner.class)
public class StopScenarioJobsTest {

    private final GuestCallScenarioJobsTest.HostApp hostApp = new GuestCallScenarioJobsTest.HostApp();

    @After
    public void tearDown() {
        Universal.unregister(hostApp);
        GuestCall.end();
    }

    @Test
    public void stopDuringACallHangsUpAndEndsTheScenario() throws Exception {
        ShadowLog.stream = System.out;
        GuestCall guestCall = new GuestCall();
        Universal.register(hostApp);
        guestCall.startCall();
        Call call = Rtcc.instance().call().get();
        assertEquals(Call.Status.ACTIVE, call.status());

        // Stop completes asynchronously, so the ENDED status and the return of RTCC to IDLE are
        // polled with waitFor rather than asserted at once.
        Universal.stop();
        GuestCall.waitFor(() -> hostApp.events.contains(Scenario.Status.ENDED));
        assertEquals(Call.Status.ENDED, call.status());
        GuestCall.waitFor(() -> Rtcc.instance().status() == Rtcc.Status.IDLE);
    }
}
