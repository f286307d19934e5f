/*
 * Opens the guest's loading screen for a new GuestCall's link, waits for the consent dialog
 * fragment, recreates the activity as a rotation would and clicks Accept there, then checks the
 * recorded consent status and that a call starts.
 */
package com.lanmezo.universal.ui;

import android.app.Activity;
import androidx.fragment.app.FragmentActivity;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.model.Session;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertSame;

/** The guest's consent prompt on the waiting screen, asked again when the screen is recreated (a rotation). */
@RunWith(RobolectricTestRunner.class)
public class ConsentPromptJobsTest {

    @Test
    public void acceptedConsentIsRecordedAndTheScenarioGoesOn() throws Exception {
        GuestCall guest = new GuestCall();
        ActivityController<? extends Activity> screen = GuestCall.openLoadingScreen(guest.link);
        GuestCall.waitFor(() -> ((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("ConsentDialogFragment") != null);
        // recreate().get() is the rebuilt activity, so Accept must be offered again after
        // recreation.
        GuestCall.click(screen.recreate().get(), "Accept");
        assertSame(Reference.UseCase.Consent.Status.Accepted.INSTANCE, Session.get().usecase.guest().consent.status);
        GuestCall.waitFor(() -> net.midanex.sdk.Rtcc.instance().call().get() != null);
        GuestCall.end();
    }
}
