/*
 * Follows a guest call through its scenario. A HostApp listener registered with Universal records
 * which steps become active, the scenario statuses and the call report. GuestCall starts the call,
 * and the test checks the step order up to DirectCallStep and an active call. It then has the
 * agent hang up and waits for ENDED and a report bound to the same call.
 */
package com.lanmezo.universal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** A guest's video call from a link, step by step, to its report. */
@RunWith(RobolectricTestRunner.class)
public class GuestCallScenarioJobsTest {

    /** A host app's listener: the steps that became active, the scenario's statuses and the call report. */
    public static final class HostApp {
        /**
         * Simple class names of the steps, in the order they become ACTIVE. It is copy-on-write,
         * so the test can read it while events are added.
         */
        public final List<String> steps = new CopyOnWriteArrayList<>();
        public final List<Object> events = new CopyOnWriteArrayList<>();

        @Event
        public void onStep(Step.StateEvent e) {
            // Only the ACTIVE transition is recorded, so each activation adds exactly one name.
            if (e.state() == Step.State.ACTIVE) steps.add(e.step().getClass().getSimpleName());
        }

        @Event
        public void onScenarioStatus(Scenario.StatusEvent e) {
            events.add(e.status());
        }

        @Event
        public void onCallReport(CallReportEvent e) {
            events.add(e);
        }
    }

    private final HostApp hostApp = new HostApp();

    @After
    public void tearDown() {
        Universal.unregister(hostApp);
        // The listener is unregistered before the call ends, so teardown events no longer reach
        // it.
        GuestCall.end();
    }

    @Test
    public void guestLinkRunsTheStepsToTheCallAndItsReport() throws Exception {
        ShadowLog.stream = System.out;
        GuestCall guestCall = new GuestCall();
        Universal.register(hostApp);
        CallActivity screen = guestCall.startCall().get();
        // The steps must become active in exactly this order, with no others in between.
        assertEquals(Arrays.asList("FetchReferenceStep", "ConsentStep", "ConnectionStep",
                "DirectCallStep"), hostApp.steps);
        Call call = Rtcc.instance().call().get();
        assertEquals(Call.Status.ACTIVE, call.status());
        assertFalse(screen.isFinishing());

        guestCall.agent.hangup();
        // The report arrives along with ENDED; its call must equal the call captured before the
        // hangup.
        GuestCall.waitFor(() -> hostApp.events.contains(Scenario.Status.ENDED));
        CallReportEvent report = (CallReportEvent) hostApp.events.stream().filter(e -> e instanceof CallReportEvent).findFirst().get();
        assertEquals(call, report.call());
        assertEquals(Call.Status.ENDED, call.status());
        assertTrue(report.activeDuration() >= 0);
    }
}
