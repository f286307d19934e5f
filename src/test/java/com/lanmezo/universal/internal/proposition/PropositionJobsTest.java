/*
 * Has the simulated agent send a proposition as an out-of-band message and waits until the session
 * holds it as pending and its dialog fragment has been added. The test then clicks the dialog's
 * accept button and waits for that same proposition object to be flagged accepted. The call and
 * the activity come from InCallBase.
 */
package com.lanmezo.universal.internal.proposition;

import android.widget.Button;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.internal.ui.InCallBase;
import com.lanmezo.universal.model.Session;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A proposition sent by the agent is shown and accepted on the platform. */
@RunWith(RobolectricTestRunner.class)
public class PropositionJobsTest extends InCallBase {

    @Test
    public void acceptedPropositionIsPatchedOnThePlatform() {
        agent.sendOutOfBand(1337, "RTCCPROPOSITION{\"id\":\"p1\",\"usecase_proposition\":1,\"guest_uid\":\"g\","
                + "\"regular_fields\":[{\"name\":\"Price\",\"value\":\"10\"}],\"extra_fields\":[],\"state\":\"created\"}");
        // The proposition is read only after it appears and is kept, since the accepted flag is
        // checked on this instance.
        GuestCall.waitFor(() -> Session.get().parameters.pendingProposition != null);
        Proposition proposition = Session.get().parameters.pendingProposition;
        // The dialog is shown asynchronously, so the fragment list is polled; once this returns,
        // the findFirst().get() below can't fail.
        GuestCall.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PropositionDialogFragment));
        PropositionDialogFragment dialog = (PropositionDialogFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PropositionDialogFragment).findFirst().get();
        ((Button) dialog.getDialog().findViewById(R.id.universal_proposition_accept)).performClick();
        GuestCall.waitFor(() -> proposition.isAccepted);
    }
}
