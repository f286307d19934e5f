package com.lanmezo.universal.internal.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A malformed SDF_OPEN, or one whose link is no flow, is answered with SDF_OPEN_ERROR. */
@RunWith(RobolectricTestRunner.class)
public class SdfInCallErrorJobsTest extends InCallBase {

    @Test
    public void malformedOpenSdfIsAnsweredWithAnError() {
        agent.sendInBand("RTCCOPENSDF{no json");
        sentToAgent("RTCCFLOWERROR");
        agent.sendInBand("RTCCOPENSDF{\"url\":\"https://flows.example.com/feature/m1\"}");
        GuestCall.waitFor(() -> agent.inBand.stream().map(String::new).filter(m -> m.startsWith("RTCCFLOWERROR")).count() == 2);
    }
}
