/*
 * Checks that annotation messages the agent sends in-band during a call turn into views inside the
 * SDK's annotations container, and that a delete message removes one again. The call, the agent
 * peer and the call activity all come from InCallBase.
 */
package com.lanmezo.advancedannotations;

import android.view.ViewGroup;

import com.lanmezo.universal.di.SDKInjector;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.internal.ui.InCallBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertSame;

/** Peer annotations in a live call: the agent's annotation messages come in over the call's in-band data channel and are drawn on the call screen. */
@RunWith(RobolectricTestRunner.class)
public class InCallAnnotationsJobsTest extends InCallBase {

    @Test
    public void peerAnnotationsArriveThroughTheDataChannel() {
        ViewGroup container = SDKInjector.getSdkInjector().getCallComponent().getAdvancedAnnotationsAPI().getContainer();
        assertSame(activity.getWindow().getDecorView(), container.getRootView()); // laid over the call screen
        agent.sendInBand("@51L100_200C00FF00");
        agent.sendInBand("@51L400_600C00FF00");
        agent.sendInBand("@52L300_300C0000FF"); // a second line of another id
        // Three messages under two ids must give two children, so the test expects one view per id
        // rather than one per message; it polls because the views appear only once the messages
        // have been handled.
        GuestCall.waitFor(() -> container.getChildCount() == 2);
        agent.sendInBand("@51D");
        // After "@51D" only the view of the other id may remain.
        GuestCall.waitFor(() -> container.getChildCount() == 1);
    }
}
