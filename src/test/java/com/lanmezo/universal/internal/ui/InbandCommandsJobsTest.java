/*
 * Checks that the agent's camera-start command, once the user accepts the dialog, makes the call
 * send video again.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.universal.R;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/** The peer's in-band command to start the camera, accepted by the user. */
@RunWith(RobolectricTestRunner.class)
public class InbandCommandsJobsTest extends InCallBase {

    @Test
    public void startCameraCommandAskedAndAcceptedStartsTheVideo() {
        // Video is stopped first so that sending later can only come from the command.
        Rtcc.instance().call().get().video().stop();
        GuestCall.waitFor(() -> !Rtcc.instance().call().get().video().isSending());
        agent.sendInBand("RTCCSTARTCAMERA");
        GuestCall.click(activity, activity.getString(R.string.universal_dialog_accept));
        GuestCall.waitFor(() -> Rtcc.instance().call().get().video().isSending());
    }
}
