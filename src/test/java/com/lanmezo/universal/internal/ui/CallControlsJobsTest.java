/*
 * Reads whether the call's recorder is muted and clicks the local bar's micro button. It then
 * waits for the mute state to flip and for the button's current drawable to change.
 */
package com.lanmezo.universal.internal.ui;

import android.graphics.drawable.Drawable;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonImageView;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local call controls. */
@RunWith(RobolectricTestRunner.class)
public class CallControlsJobsTest extends InCallBase {

    @Test
    public void microButtonTogglesTheMicrophone() {
        // The starting state is captured, so the test passes whichever way the call began.
        boolean muted = Rtcc.instance().call().get().audio().isRecorderMuted();
        CallButtonImageView micro = button(R.id.universal_call_local_bar, CallButton.MICRO);
        // getCurrent gives the state-list entry shown now; the later check compares by identity.
        Drawable shown = micro.getDrawable().getCurrent();
        micro.performClick();
        GuestCall.waitFor(() -> Rtcc.instance().call().get().audio().isRecorderMuted() != muted);
        // the button shows the other state's image (its state list follows setActivated)
        GuestCall.waitFor(() -> micro.getDrawable().getCurrent() != shown);
    }
}
