/*
 * Posts a sticky battery broadcast on the SDK's context and clears the agent's earlier in-band
 * messages. The agent then sends RTCCGETSTATUS, and the test checks that the RTCCSTATUS reply
 * reports level 42 and charging.
 */
package com.lanmezo.universal.internal.ui;

import android.content.Intent;
import android.os.BatteryManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The agent's GET_DEVICE_STATUS is answered with the device status (here the battery the device reports). */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusJobsTest extends InCallBase {

    @Test
    @SuppressWarnings("deprecation")
    public void deviceStatusAnswersTheAgent() throws Exception {
        // The device's battery: 42 %, charging on USB.
        com.lanmezo.universal.Universal.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
        ShadowLooper.idleMainLooper();
        // Clears the agent's in-band record first, so only the reply to this request is looked at.
        agent.inBand.clear();
        agent.sendInBand("RTCCGETSTATUS");
        JSONObject status = new JSONObject(sentToAgent("RTCCSTATUS"));
        assertEquals(status.toString(), 42, status.getJSONObject("battery").getInt("level"));
        // Status CHARGING with USB plugged is what must come back as charging true.
        assertEquals(true, status.getJSONObject("battery").getBoolean("charging"));
    }
}
