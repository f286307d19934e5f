/*
 * Sends an open-flow command whose JSON payload is cut off, and checks that the guest answers the
 * agent with the flow-error message.
 */
package com.lanmezo.universal.internal.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A malformed SDF_OPEN is answered with SDF_OPEN_ERROR. */
@RunWith(RobolectricTestRunner.class)
public class SdfInCallErrorJobsTest extends InCallBase {

    @Test
    public void malformedOpenSdfIsAnsweredWithAnError() {
        agent.sendInBand("RTCCOPENSDF{no json");
        sentToAgent("RTCCFLOWERROR");
    }
}
