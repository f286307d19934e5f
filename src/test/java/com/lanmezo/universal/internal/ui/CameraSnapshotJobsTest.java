/*
 * Installs a camera shadow whose takePicture returns a JPEG set by the test. The agent then sends
 * RTCCSNAPSHOT and the test waits for the agent to receive a picture. The scene is a solid blue
 * 640 by 480 image, so the received picture must keep that size and be blue at its centre.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import java.io.ByteArrayOutputStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The agent's SNAPSHOT has the guest's camera take a picture, which is pushed to the agent as a picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraSnapshotJobsTest.PictureCamera.class)
public class CameraSnapshotJobsTest extends InCallBase {

    /** Robolectric's camera hands an empty JPEG to takePicture (its EXIF can't be written: no picture); this one hands what its sensor sees. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow; the test sets it before the snapshot
         * request, and a null here reaches the JPEG callback as null.
         */
        static byte[] sensor;
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Callbacks fire in the camera's order, shutter then raw then JPEG, each skipped when
            // null; raw gets no data.
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            if (jpeg != null) jpeg.onPictureTaken(sensor, camera);
        }
    }

    @Override
    @Before
    public void call() throws Exception {
        // Runs before the inherited setup, so the cameras are declared before the call is set up.
        PreviewCamera.declareCameras();
        super.call();
    }

    @Test
    public void snapshotOfTheCameraIsPushedAsPicture() throws Exception {
        // The instance is not kept; only its construction matters here.
        new PreviewCamera(this);
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality 90 keeps the blue close to full so it stays within the tolerance below.
        scene.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        PictureCamera.sensor = jpeg.toByteArray();
        agent.sendInBand("RTCCSNAPSHOT");
        GuestCall.waitFor(() -> !agent.pictures.isEmpty());
        Bitmap got = agent.pictures.get(0);
        assertEquals(640, got.getWidth());
        assertEquals(480, got.getHeight());
        // JPEG is lossy, so blue at the centre (320, 240) may differ from 255 by up to 8.
        assertEquals(0xff, Color.blue(got.getPixel(320, 240)), 8);
    }
}
