/*
 * Checks that the host's controls turn into in-band commands on the guest's side. The video button
 * must make the guest receive a camera-start message. Once the guest reports its camera started, a
 * pinch on the guest's video must send a zoom command. pinch synthesises the gesture with event,
 * and sent polls the messages the guest has received.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.internal.view.CallButtonBar;
import com.lanmezo.universal.model.Session;
import net.midanex.sdk.stub.RtccPeer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The agent's remote bar and a pinch on the guest's video drive the guest's device over the data channel. */
@RunWith(RobolectricTestRunner.class)
public class HostRemoteControlJobsTest {

    @Test
    public void remoteBarAndPinchSendCommandsToTheGuest() throws Exception {
        ShadowLog.stream = System.out;
        HostCall host = new HostCall("host@example.org");
        CallActivity activity = host.startCall().get();
        RtccPeer guest = host.guest;
        CallButtonBar bar = activity.findViewById(R.id.universal_call_bar_remote);
        GuestCall.waitFor(() -> bar.find(CallButton.VIDEO) != null);
        bar.find(CallButton.VIDEO).performClick();
        GuestCall.waitFor(() -> sent(guest, "RTCCSTARTCAMERA"));

        // The guest's camera is on: a pinch on its video asks it to zoom.
        guest.sendInBand("RTCCSTARTEDCAMERA");
        // Waits for the guest's report to reach the session's remote state before pinching.
        GuestCall.waitFor(() -> Session.get().remoteState.isCameraEnabled());
        View video = activity.findViewById(R.id.universal_consumer_view);
        pinch(video);
        GuestCall.waitFor(() -> sent(guest, "RTCCZOOMCAMERA"));
    }

    @After
    public void hangUp() {
        GuestCall.end();
    }

    /**
     * Decodes each received byte array with the default charset; true if any message so far, not
     * just new ones, starts with the keyword.
     */
    private static boolean sent(RtccPeer peer, String keyword) {
        return peer.inBand.stream().map(String::new).anyMatch(m -> m.startsWith(keyword));
    }

    /** Two fingers that move apart. */
    private static void pinch(View v) {
        // Pointer 0 sits at (offset, offset) and pointer 1 at (1000−offset, 1000−offset). Offset
        // 300 puts them at (300,300) and (700,700); the moves end at 50, i.e. (50,50) and
        // (950,950), so the fingers spread apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, 300));
        // Pointer index 1 is shifted into the action's index bits so the event marks the second
        // finger going down; the lift below is marked the same way.
        v.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 300));
        for (int i = 1; i <= 5; i++) {
            // Offsets 250, 200, 150, 100, 50 at 100 ms steps, from t+110 to t+510.
            v.dispatchTouchEvent(event(t, t + 10 + i * 100, MotionEvent.ACTION_MOVE, 2, 300 - i * 50));
        }
        v.dispatchTouchEvent(event(t, t + 700, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 50));
        v.dispatchTouchEvent(event(t, t + 710, MotionEvent.ACTION_UP, 1, 50));
        // Runs the work the gesture handlers posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Pointer ids run from 0 to fingers−1, all with the finger tool type. The other obtain
     * arguments give zero meta and button state, unit precision, device 0, and no edge flags or
     * flags.
     */
    private static MotionEvent event(long down, long time, int action, int fingers, float offset) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? offset : 1000 - offset;
            coords[i].y = i == 0 ? offset : 1000 - offset;
        }
        return MotionEvent.obtain(down, time, action, fingers, props, coords, 0, 0, 1, 1, 0, 0, 0x1002, 0);
    }
}
