/*
 * Starts live QR detection from the agent and feeds the preview frames carrying a generated QR
 * code until a detection is reported. It then checks the report's type and content, and shows that
 * further frames of the same code add no second report.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While the agent's live QR detection runs, a QR code seen by the camera is reported to the agent. */
@RunWith(RobolectricTestRunner.class)
public class LiveQrJobsTest extends InCallBase {

    @Override
    @Before
    public void call() throws Exception {
        // The cameras are declared before super.call() opens the call.
        PreviewCamera.declareCameras();
        super.call();
    }

    @Test
    public void qrCodeInThePreviewIsReportedOnce() throws Exception {
        PreviewCamera preview = new PreviewCamera(this);
        agent.sendInBand("RTCC_LIVE_QR_START");
        sentToAgent("RTCC_LIVE_QR_STARTED");
        // The code fills a square as big as the shorter side in the top-left corner, e.g. a
        // 640x480 preview gets a 480x480 code and a white strip on the right.
        int w = preview.size.width, h = preview.size.height, side = Math.min(w, h);
        BitMatrix qr = new QRCodeWriter().encode("meter-4711", BarcodeFormat.QR_CODE, side, side);
        byte[] luma = new byte[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean dark = x < side && y < side && qr.get(x, y);
                luma[y * w + x] = (byte) (dark ? 0 : 255);
            }
        }
        byte[] frame = preview.frame(luma);
        JSONObject detected = new JSONObject(sentToAgentWhile("RTCC_LIVE_QR_DETECTED", frame, preview));
        assertEquals("qr", detected.getString("type"));
        assertEquals("meter-4711", detected.getString("content"));
        // De-duplicated for this call: more frames of the same code report nothing more.
        for (int i = 0; i < 30; i++) preview.deliver(frame);
        assertEquals(1, agent.inBand.stream().filter(b -> new String(b).startsWith("RTCC_LIVE_QR_DETECTED")).count());
    }

    /**
     * Delivers one frame per poll until the keyword shows up, then returns its payload through
     * sentToAgent. Checked exceptions from deliver become AssertionError because the lambda cannot
     * throw them.
     */
    private String sentToAgentWhile(String keyword, byte[] frame, PreviewCamera preview) {
        GuestCall.waitFor(() -> {
            try {
                preview.deliver(frame);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return agent.inBand.stream().anyMatch(b -> new String(b).startsWith(keyword));
        });
        return sentToAgent(keyword);
    }
}
