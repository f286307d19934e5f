package com.lanmezo.universal.internal.ui;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.view.CallButton;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J8: the local call controls. */
@RunWith(RobolectricTestRunner.class)
public class CallControlsJobsTest extends InCallBase {

    @Test
    public void microButtonTogglesTheMicrophone() {
        boolean muted = Rtcc.instance().call().get().audio().isRecorderMuted();
        button(R.id.universal_call_local_bar, CallButton.MICRO).performClick();
        GuestCall.waitFor(() -> Rtcc.instance().call().get().audio().isRecorderMuted() != muted);
    }
}
