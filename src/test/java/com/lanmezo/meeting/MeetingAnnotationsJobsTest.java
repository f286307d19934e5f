/*
 * Runs a meeting through the shared MeetingCall setup, then checks the collimator and peer
 * annotations. A collimator command must become the view model's Visible state with the same
 * numbers. Two in-band messages from the host must each add a child to the annotations container.
 * A clear command must empty the container and send something ending in *D back to the host, and a
 * zero collimator must hide it.
 */
package com.lanmezo.meeting;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.lanmezo.meeting.ui.CollimatorState;
import com.lanmezo.meeting.ui.MeetingCameraFragment;
import com.lanmezo.universal.internal.ui.GuestCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flow shows the collimator; a peer draws on the meeting view over the call's data channel and the flow clears it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingAnnotationsJobsTest extends MeetingCall {

    @Test
    public void collimatorAndAnnotations() throws Exception {
        MeetingCameraFragment meeting = startMeeting("mp-25");
        js.rtccCommand("{\"cmd\":\"collimator\",\"safeArea\":0.1,\"ratio\":1}");
        // Visible is compared with equals, so it must carry the same safe area 0.1 and ratio 1 as
        // the command. The polling covers the state's asynchronous update.
        GuestCall.waitFor(() -> new CollimatorState.Visible(0.1f, 1f).equals(meeting.getViewModel().getCollimatorState().getValue()));
        ViewGroup container = meeting.getAdvancedAnnotationsContainer();
        host.sendInBand("@51L100_200C00FF00");
        host.sendInBand("@52L300_300C0000FF");
        GuestCall.waitFor(() -> container.getChildCount() == 2);
        js.rtccCommand("{\"cmd\":\"callpointer\",\"id\":\"1\",\"mode\":{\"mode\":\"clear\"}}");
        // Both conditions are polled together: an empty container alone does not show that the
        // clear was also sent to the host.
        GuestCall.waitFor(() -> container.getChildCount() == 0 && host.inBand.stream().anyMatch(b -> new String(b).endsWith("*D")));
        js.rtccCommand("{\"cmd\":\"collimator\",\"safeArea\":0,\"ratio\":0}");
        GuestCall.waitFor(() -> meeting.getViewModel().getCollimatorState().getValue() == CollimatorState.Gone.INSTANCE);
    }
}
