/*
 * With the call set up by InCallBase, checks that the engine's current call is ACTIVE and the call
 * screen is not finishing. It also checks that the remote video view is visible and that the local
 * bar holds a hang-up button.
 */
package com.lanmezo.universal.internal.ui;

import android.view.View;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.view.CallButton;
import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** The in-call screen of a guest's call. */
@RunWith(RobolectricTestRunner.class)
public class CallActivityJobsTest extends InCallBase {

    @Test
    public void callScreenShowsTheRemoteVideoAndTheLocalBar() {
        assertEquals(Call.Status.ACTIVE, Rtcc.instance().call().get().status());
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.universal_consumer_view).getVisibility());
        assertNotNull(button(R.id.universal_call_local_bar, CallButton.HANGUP));
    }
}
