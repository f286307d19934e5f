/*
 * Checks media controls on a running meeting. A 4K snapshot is shared to the host peer at 3840 by
 * 2160, and stopping the share reaches the host. The torch command turns on the flag of the bound
 * camera, and ending the call sends media statistics to the page as a blob event.
 */
package com.lanmezo.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lanmezo.universal.internal.ui.GuestCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The flow takes a 4K snapshot of the meeting camera, shares it with the meeting, stops the share and turns the torch on. */
@RunWith(RobolectricTestRunner.class)
public class MeetingMediaJobsTest extends MeetingCall {

    @Test
    public void snapshotLocalShareAndTorch() throws Exception {
        startMeeting("mp-24");
        // Waits for the torch_light event before sending any media command.
        await(e -> e.optString("type").equals("torch_light"));
        js.rtccCommand("{\"cmd\":\"controlcall\",\"item\":\"snapshot4K\",\"action\":\"start\"}");
        callStatus("share_local", "start");
        // The host peer collects the pictures shared with it; the first one is the snapshot.
        GuestCall.waitFor(() -> !host.pictures.isEmpty());
        Bitmap shared = host.pictures.get(0);
        assertEquals(3840, shared.getWidth()); // UHD
        assertEquals(2160, shared.getHeight());
        js.rtccCommand("{\"cmd\":\"controlcall\",\"item\":\"share_local\",\"action\":\"stop\"}");
        callStatus("share_local", "stop");
        GuestCall.waitFor(() -> host.events.contains("picture stopped"));
        js.rtccCommand("{\"cmd\":\"controlcall\",\"item\":\"torchlight\",\"action\":\"start\"}");
        assertTrue(torch());
        // the call's end hands the engine's media statistics to the flow as a blob
        js.rtccCommand("{\"cmd\":\"controlcall\",\"item\":\"call\",\"action\":\"stop\"}");
        await(e -> e.optString("evt").equals("blob") && e.optString("type").equals("mediastats"));
    }

    /** Whether the torch of the camera the meeting view is bound to is on. */
    private static boolean torch() throws Exception {
        // Reads ProducerViewKt's static previewUseCase by reflection. The camera of its Preview
        // keeps the torch state in a private boolean field named torch, which is read the same
        // way.
        java.lang.reflect.Field preview = com.lanmezo.meeting.ui.compose.ProducerViewKt.class.getDeclaredField("previewUseCase");
        preview.setAccessible(true);
        Object camera = ((androidx.camera.core.Preview) preview.get(null)).getCamera();
        java.lang.reflect.Field torch = camera.getClass().getDeclaredField("torch");
        torch.setAccessible(true);
        return torch.getBoolean(camera);
    }
}
