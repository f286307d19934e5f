package com.lanmezo.universal.internal.ui;

import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * The agent asks for this device's location; the guest declines and the agent gets the answer. A request left open
 * while the screen is in the background times out, and the agent gets that answer too; one open while the screen is
 * recreated can still be declined.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRequestJobsTest extends InCallBase {

    @Test
    public void declinedLocationRequestIsAnswered() {
        agent.sendInBand("RTCC_REQUEST_GEOLOCATION{\"id\":\"7d4c2a6e-3b1f-4c8e-9a51-2f0e6b8d1c37\",\"expirationTimeout\":30000}");
        GuestCall.click(activity, activity.getString(R.string.universal_location_request_no));
        GuestCall.waitFor(() -> agent.inBand.stream().map(String::new).anyMatch(m -> m.startsWith("RTCC_RESPONSE_GEOLOCATION")));
        String answer = agent.inBand.stream().map(String::new).filter(m -> m.startsWith("RTCC_RESPONSE_GEOLOCATION")).findFirst().get();
        assertTrue(answer, answer.contains("7d4c2a6e-3b1f-4c8e-9a51-2f0e6b8d1c37"));

        agent.sendInBand("RTCC_REQUEST_GEOLOCATION{\"id\":\"0e93b7c4-5a2d-4f61-8b0c-d4a1e6f27b95\",\"expirationTimeout\":1000}");
        GuestCall.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LocationDialog") != null);
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        GuestCall.waitFor(() -> agent.inBand.stream().map(String::new)
                .anyMatch(m -> m.startsWith("RTCC_RESPONSE_GEOLOCATION") && m.contains("0e93b7c4-5a2d-4f61-8b0c-d4a1e6f27b95")));
        controller.start().resume();

        agent.sendInBand("RTCC_REQUEST_GEOLOCATION{\"id\":\"5c1f8e2a-7d3b-4a96-b0e4-91c6d2f3a857\",\"expirationTimeout\":30000}");
        GuestCall.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("LocationDialog") != null);
        controller.recreate(); // a rotation
        GuestCall.click(controller.get(), activity.getString(R.string.universal_location_request_no));
        GuestCall.waitFor(() -> agent.inBand.stream().map(String::new)
                .anyMatch(m -> m.startsWith("RTCC_RESPONSE_GEOLOCATION") && m.contains("5c1f8e2a-7d3b-4a96-b0e4-91c6d2f3a857")));
    }
}
