/*
 * Drives a role switch over the in-band channel and checks that the call screen then sets the
 * session role to attendee and mutes the microphone. The microphone is forced on first, so a muted
 * end state can only come from the switch.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.model.Session;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The agent switches the guest to attendee; the call screen applies the attendee's settings (microphone off). */
@RunWith(RobolectricTestRunner.class)
public class RoleSwitchJobsTest extends InCallBase {

    @Test
    public void switchToAttendeeAppliesTheAttendeeSettings() {
        // The microphone button toggles mute. The wait makes sure the unmuted state is reached
        // before the switch is sent.
        if (Rtcc.instance().call().get().audio().isRecorderMuted()) {
            button(R.id.universal_call_local_bar, CallButton.MICRO).performClick();
            GuestCall.waitFor(() -> !Rtcc.instance().call().get().audio().isRecorderMuted());
        }
        agent.sendInBand("RTCC_SWITCHED{}");
        GuestCall.waitFor(() -> Session.get().config.role() == Session.Role.ATTENDEE
                && Rtcc.instance().call().get().audio().isRecorderMuted());
    }
}
