/*
 * Has the agent send RTCCSTARTCOLLIMATOR and waits for the guest's RTCCSTARTEDCOLLIMATOR reply. It
 * then checks that the session's parameters now ask for the collimator to be shown, so both the
 * acknowledgement and the session flag are covered.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.universal.model.Session;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The agent's START_COLLIMATOR shows the OCR framing overlay over the local camera and is acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class CollimatorJobsTest extends InCallBase {

    @Test
    public void startCollimatorShowsTheFramingOverlay() {
        agent.sendInBand("RTCCSTARTCOLLIMATOR");
        sentToAgent("RTCCSTARTEDCOLLIMATOR");
        assertTrue(Session.get().parameters.showCollimator);
    }
}
