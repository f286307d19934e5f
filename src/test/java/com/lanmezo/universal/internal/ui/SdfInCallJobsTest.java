/*
 * Sends an open-flow command carrying a URL and expects the flow-ready reply. It then checks that
 * a fragment sits in the call screen's fitSystemWindows container.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.universal.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;

/** The agent's SDF_OPEN opens the digital flow inside the call, which tells the agent it is ready. */
@RunWith(RobolectricTestRunner.class)
public class SdfInCallJobsTest extends InCallBase {

    @Test
    public void openSdfOpensTheFlowInsideTheCall() {
        agent.sendInBand("RTCCOPENSDF{\"url\":\"https://flows.example.com/a/m1\"}");
        sentToAgent("RTCCFLOWREADY");
        // Fragment transactions are committed on the main looper. Idling it first lets
        // findFragmentById see the flow.
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.universal_fitSystemWindows));
    }
}
