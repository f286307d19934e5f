/*
 * Runs the host side of a geolocation exchange end to end. It opens the location popup from the
 * remote bar, asks for the guest's position, answers as the guest with the request's own id, and
 * checks how the popup prints the fix. hangUp ends the call after each test, pass or fail.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;
import android.widget.TextView;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import net.midanex.sdk.stub.RtccPeer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The agent opens the location popup, requests the guest's location and sees the fix it answers. */
@RunWith(RobolectricTestRunner.class)
public class HostLocationJobsTest {

    @Test
    public void requestedLocationIsShownInDegreesMinutesSeconds() throws Exception {
        ShadowLog.stream = System.out;
        HostCall host = new HostCall("host@example.org");
        CallActivity activity = host.startCall().get();
        RtccPeer guest = host.guest;
        CallButtonBar bar = activity.findViewById(R.id.universal_call_bar_remote);
        // Waits because find may still return null when the screen opens.
        GuestCall.waitFor(() -> bar.find(CallButton.GEOLOCATION) != null);
        bar.find(CallButton.GEOLOCATION).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.universal_gps_request).performClick();

        String[] request = new String[1];
        // The condition stores the match as it tests it; a one-element array is used because a
        // lambda cannot assign a local.
        GuestCall.waitFor(() -> (request[0] = guest.inBand.stream().map(String::new)
                .filter(m -> m.startsWith("RTCC_REQUEST_GEOLOCATION")).findFirst().orElse(null)) != null);
        // The greedy prefix makes this capture the last "id" value; with none, the whole message
        // is kept unchanged.
        String id = request[0].replaceFirst(".*\"id\":\"([^\"]+)\".*", "$1");
        guest.sendInBand("RTCC_RESPONSE_GEOLOCATION{\"latitude\":48.8584,\"longitude\":2.2945,\"accuracy\":12.0,\"timestamp\":"
                + System.currentTimeMillis() + ",\"requestId\":\"" + id + "\",\"status\":\"success\"}");
        TextView coordinates = popup.getContentView().findViewById(R.id.universal_gps_coordinates);
        GuestCall.waitFor(() -> coordinates.getText().toString().startsWith("48"));
        // 48.8584 gives 48°, 0.8584×60 = 51.504 → 51', 0.504×60 = 30.24 → 30"; 2.2945 gives 2°,
        // 0.2945×60 = 17.67 → 17', 0.67×60 = 40.2 → 40".
        assertEquals("48\u00b051'30\"N  2\u00b017'40\"E", coordinates.getText().toString());
    }

    @After
    public void hangUp() {
        GuestCall.end();
    }
}
