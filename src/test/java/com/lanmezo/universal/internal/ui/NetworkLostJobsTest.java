/*
 * Feeds the engine a connection-drop event through jni_eventCB and checks that the screen shows a
 * network-lost dialog whose message holds a number.
 */
package com.lanmezo.universal.internal.ui;

import android.widget.TextView;
import com.lanmezo.universal.R;
import net.midanex.sdk.Rtcc;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The network-lost countdown. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLostJobsTest extends InCallBase {

    @Test
    public void lostNetworkShowsTheReconnectingCountdown() {
        // What the engine reports when its connection drops (event 4352, status 4368 "disconnected").
        Rtcc.instance().jni_eventCB(4352, 4368, null);
        // The dialog is added to the fragment manager after the event; waits until it is there.
        GuestCall.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NetworkLostDialog));
        NetworkLostDialog dialog = (NetworkLostDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NetworkLostDialog).findFirst().get();
        String text = ((TextView) dialog.getDialog().findViewById(R.id.universal_network_lost_message)).getText().toString();
        // Any digit anywhere passes, e.g. a message with "30" in it; a message with no digit
        // fails.
        assertTrue(text, text.matches(".*\\d+.*"));
    }
}
