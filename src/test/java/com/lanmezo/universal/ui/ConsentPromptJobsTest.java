/*
 * Checks that accepting the consent prompt on the loading screen records an Accepted consent in
 * the session's guest use case and lets the scenario go on to create a call.
 */
package com.lanmezo.universal.ui;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.model.Session;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

/** The guest's consent prompt on the waiting screen. */
@RunWith(RobolectricTestRunner.class)
public class ConsentPromptJobsTest {

    @Test
    public void acceptedConsentIsRecordedAndTheScenarioGoesOn() throws Exception {
        GuestCall guest = new GuestCall();
        GuestCall.click(GuestCall.openLoadingScreen(guest.link).get(), "Accept");
        // assertSame fits here because Accepted is a single INSTANCE object.
        assertSame(Reference.UseCase.Consent.Status.Accepted.INSTANCE, Session.get().usecase.guest().consent.status);
        GuestCall.waitFor(() -> net.midanex.sdk.Rtcc.instance().call().get() != null);
        // Runs once the call exists, ending it before the next test.
        GuestCall.end();
    }
}
