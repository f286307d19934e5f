/*
 * Gives a test a working camera preview inside the call. The constructor has the agent start the
 * camera, accepts the prompt, gives the producer view a surface and reads the opened camera and
 * its sender handler by reflection. frame builds an NV21 buffer from a luminance plane of the
 * preview size, and deliver pushes it through the camera's preview callback on the sender thread.
 * declareCameras runs before the call starts; the constructor needs a call already set up.
 */
package com.lanmezo.universal.internal.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import com.lanmezo.universal.R;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;
import org.robolectric.shadows.ShadowCamera;

/** The host's part of the call's camera that Robolectric leaves out: the preview surface, and frames from the sensor. */
final class PreviewCamera {

    final MyVideoProducerCameraView view;
    final Camera camera;
    final Camera.Size size;
    private final Handler sender;

    /**
     * The device's cameras (a back one, a front one), declared before the SDK looks for them. Their sensors are
     * upright (orientation 0, as on landscape-sensor devices): Robolectric's legacy bitmaps lose their pixels when
     * rotated by a Matrix, so a picture with an EXIF rotation could not be shown or sent here.
     */
    static void declareCameras() {
        // The facing constants double as camera ids, so back is 0 and front is 1.
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 0;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The agent has the guest's camera started (the user accepts), then its view gets a surface and previews. */
    PreviewCamera(InCallBase test) throws Exception {
        VideoModule video = Rtcc.instance().call().get().video();
        // Video is stopped and waited off first, so the later isSending check reflects the
        // restart.
        video.stop();
        GuestCall.waitFor(() -> !video.isSending());
        test.agent.sendInBand("RTCCSTARTCAMERA");
        GuestCall.click(test.activity, test.activity.getString(R.string.universal_dialog_accept));
        GuestCall.waitFor(() -> video.isSending() && video.producer() instanceof MyVideoProducerCameraView);
        view = (MyVideoProducerCameraView) video.producer();
        // The view gets a 1080x1920 surface; the preview size is waited for before the camera is
        // read.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        GuestCall.waitFor(() -> view.getPreviewSize() != null);
        camera = (Camera) field("camera").get(view);
        sender = (Handler) field("senderHandler").get(view);
        size = camera.getParameters().getPreviewSize();
    }

    /**
     * getDeclaredField sees only fields declared on that class, not inherited ones; a renamed
     * field throws NoSuchFieldException.
     */
    private static Field field(String name) throws Exception {
        Field field = MyVideoProducerCameraView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** An NV21 frame whose grey plane is the given luminance (one byte per pixel), with neutral colour. */
    byte[] frame(byte[] luma) {
        // The size is width×height luma plus half that again for chroma, e.g. 640x480 gives 307200
        // + 153600 = 460800, so luma must be width×height bytes. The chroma bytes are set to 128,
        // the neutral value.
        byte[] nv21 = Arrays.copyOf(luma, size.width * size.height * 3 / 2);
        Arrays.fill(nv21, luma.length, nv21.length, (byte) 128);
        return nv21;
    }

    /** The camera delivers one preview frame, on the thread that opened it (the view's sender thread). */
    void deliver(byte[] nv21) throws Exception {
        // Waits up to 20 seconds for the callback to run and fails if it doesn't. Called on the
        // sender thread itself, it would block its own queue and fail that way.
        CountDownLatch done = new CountDownLatch(1);
        sender.post(() -> {
            shadowOf(camera).invokePreviewCallback(nv21);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }
}
