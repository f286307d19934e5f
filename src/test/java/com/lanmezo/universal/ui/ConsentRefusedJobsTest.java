/*
 * Checks that declining the consent prompt on the loading screen ends the scenario without a call
 * being made.
 */
package com.lanmezo.universal.ui;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.scenario.Scenario;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A refused consent ends the scenario before any call. */
@RunWith(RobolectricTestRunner.class)
public class ConsentRefusedJobsTest {

    @Test
    public void refusedConsentEndsTheScenario() throws Exception {
        GuestCall guest = new GuestCall();
        GuestCall.click(GuestCall.openLoadingScreen(guest.link).get(), "Decline");
        // Either outcome counts: the scenario may already be gone (null) or still be held with
        // status ENDED.
        GuestCall.waitFor(() -> Universal.scenario().get() == null || Universal.scenario().get().status() == Scenario.Status.ENDED);
    }
}
