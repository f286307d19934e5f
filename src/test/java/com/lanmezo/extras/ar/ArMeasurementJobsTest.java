package com.lanmezo.extras.ar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.ar.sceneform.ArSceneView;
import com.lanmezo.universal.internal.ui.GuestCall;
import com.lanmezo.universal.internal.ui.InCallBase;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The agent starts AR measurement in a call; two taps on the floor are sent to the agent as anchors; the screen closes. */
@RunWith(RobolectricTestRunner.class)
public class ArMeasurementJobsTest extends InCallBase {

    @Test
    public void agentStartsArAndTwoTapsAreSentAsAnchors() {
        VideoModule video = Rtcc.instance().call().get().video();
        agent.sendInBand("RTCCSTARTCAMERA");
        GuestCall.click(activity, activity.getString(com.lanmezo.universal.R.string.universal_dialog_accept));
        GuestCall.waitFor(() -> video.isSending() && video.producer() instanceof MyVideoProducerCameraView);
        ((MyVideoProducerCameraView) video.producer()).getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        agent.sendInBand("RTCC_AR_START{\"unit\":\"metric\"}");
        Intent[] started = new Intent[1];
        GuestCall.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(ArActivity.class.getName()));
        // the AR view updates on every display frame: frames come as the test moves the clock
        ShadowChoreographer.setPaused(true);
        ActivityController<ArActivity> ar = Robolectric.buildActivity(ArActivity.class, started[0]).setup();
        sentToAgent("RTCC_AR_STARTED");
        ArSceneView view = ar.get().findViewById(R.id.universal_ar_scene_view);
        frames();
        sentToAgent("RTCC_AR_TRACKING{\"tracking\":true}");
        frames();
        tap(view, view.getWidth() / 2f, view.getHeight() * 0.75f);
        tap(view, view.getWidth() / 4f, view.getHeight() * 0.9f);
        // two points on the floor (1.4 m below the camera), in the order tapped
        GuestCall.waitFor(() -> last("RTCC_AR_ANCHORS") != null && last("RTCC_AR_ANCHORS").split("\"x\"").length == 3);
        assertTrue(last("RTCC_AR_ANCHORS"), last("RTCC_AR_ANCHORS").matches(
                "\\[\\{\"x\":0\\.0,\"y\":-1\\.4,\"z\":-4\\.8\\d*},\\{\"x\":-0\\.59\\d*,\"y\":-1\\.4,\"z\":-3\\.03\\d*}]"));
        ar.pause().stop().destroy();
        // the producer's thread ends with the screen
        GuestCall.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("ar_producer")));
    }

    /** The rest of the last in-band message to the agent that starts with the keyword, or null. */
    private String last(String keyword) {
        String found = null;
        for (byte[] b : agent.inBand) {
            String s = new String(b, StandardCharsets.UTF_8);
            if (s.startsWith(keyword) && !s.startsWith(keyword + "_")) found = s.substring(keyword.length());
        }
        return found;
    }

    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tap(ArSceneView view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames();
    }
}
