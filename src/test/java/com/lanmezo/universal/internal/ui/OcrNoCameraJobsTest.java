/*
 * Sends an OCR request without starting the camera and waits until the agent receives the error
 * answer.
 */
package com.lanmezo.universal.internal.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An OCR request while this device sends no video is refused at once with OCR_ERROR. */
@RunWith(RobolectricTestRunner.class)
public class OcrNoCameraJobsTest extends InCallBase {

    @Test
    public void ocrWithoutCameraAnswersError() {
        agent.sendInBand("RTCCOCR{\"agent\":\"7\"}");
        sentToAgent("RTCCOCRERROR");
    }
}
