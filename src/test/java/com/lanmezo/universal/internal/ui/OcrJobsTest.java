/*
 * Declares one back camera, gives the picture shadow a blank JPEG, and sets the OCR framing in the
 * pincode. The test then starts the camera from the agent, gives the camera view a surface, sends
 * an OCR request and waits for the success answer.
 */
package com.lanmezo.universal.internal.ui;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import com.lanmezo.universal.R;
import net.midanex.sdk.Rtcc;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import java.io.ByteArrayOutputStream;

/**
 * The agent's OCR request takes a picture with the call's camera, OcrClient crops it to the
 * usecase's framing and posts it to v2/ocr; the agent is told OCR_SUCCESS.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraSnapshotJobsTest.PictureCamera.class)
public class OcrJobsTest extends InCallBase {

    @Override
    @Before
    public void call() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera is id 0, with its sensor turned 90 degrees.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 640x480 picture, compressed at quality 90, is stored in PictureCamera.sensor,
        // the shadow configured on this class.
        Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraSnapshotJobsTest.PictureCamera.sensor = jpeg.toByteArray();
        super.call();
    }

    /** The usecase's OCR framing, given by the pincode for this call only. */
    @Override
    protected String pinAttributes() {
        return ",\"ocr-collimator-ratio\":1.5,\"ocr-safe-area\":0.2";
    }

    @Test
    public void ocrPictureIsUploadedAndAcknowledged() {
        agent.sendInBand("RTCCSTARTCAMERA");
        GuestCall.click(activity, activity.getString(R.string.universal_dialog_accept));
        GuestCall.waitFor(() -> Rtcc.instance().call().get().video().isSending());
        // The compositor gives the camera view its surface when it is first drawn.
        TextureView view = activity.findViewById(R.id.universal_video_producer_camera);
        // The surface is given as 480x640, the picture's size with its sides swapped.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        // OCR is requested only once the agent has been told the camera started.
        sentToAgent("RTCCSTARTEDCAMERA");
        agent.sendInBand("RTCCOCR{\"agent\":\"7\"}");
        sentToAgent("RTCCOCRSUCCESS");
    }
}
