/*
 * Starts the guest camera and lets the agent enable USB cameras. It then plugs in a video-class
 * USB device, answers the permission request, and checks that the video producer becomes a
 * UvcProducer and that frames leave the call. The shadow of UsbManager only records the permission
 * request, so the test plays the user: it grants the permission and fires the stored PendingIntent
 * itself. The preview surface is handed over by hand before frames are checked in the SDK stats
 * dump.
 */
package com.lanmezo.universal.internal.ui;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.TextureView;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.view.UvcProducer;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.VideoModule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** A USB video camera plugged in during the call, allowed by the user, becomes the video source. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCameraJobsTest.AskingUsbManager.class)
public class UsbCameraJobsTest extends InCallBase {

    /** The USB host keeps the app's permission request until the user answers its dialog. */
    @Implements(UsbManager.class)
    public static class AskingUsbManager extends ShadowUsbManager {
        /**
         * Null until the app asks. It is static so the test can poll it without holding the shadow
         * instance.
         */
        static PendingIntent asked;

        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            asked = pi;
        }

        /**
         * Gives the device its permission, as the user's consent would. The app still has to be
         * told, through the stored intent.
         */
        void allow(UsbDevice device) {
            grantPermission(device);
        }
    }

    @Test
    public void allowedUsbCameraSendsTheVideo() throws Exception {
        agent.sendInBand("RTCCSTARTCAMERA");
        GuestCall.click(activity, activity.getString(R.string.universal_dialog_accept));
        GuestCall.waitFor(() -> Rtcc.instance().call().get().video().isSending());

        // The agent lets the guest use a USB camera (the usecase does not).
        agent.sendInBand("RTCCUSBCAMERAENABLE");
        sentToAgent("RTCCUSBCAMERAENABLED");

        Context app = activity.getApplicationContext();
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice camera = Shadow.newInstanceOf(UsbDevice.class);
        // mName and mClass are private fields of UsbDevice. The video class marks the device as a
        // camera.
        ReflectionHelpers.setField(camera, "mName", "/dev/bus/usb/001/002");
        ReflectionHelpers.setField(camera, "mClass", UsbConstants.USB_CLASS_VIDEO);
        // The false leaves the device without permission, so the app has to ask for it.
        shadowOf(usb).addOrUpdateUsbDevice(camera, false);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, camera));
        GuestCall.waitFor(() -> AskingUsbManager.asked != null);
        // The user allows the app to use the camera.
        ((AskingUsbManager) Shadow.extract(usb)).allow(camera);
        // Fires the stored intent with the device and the granted flag, as the system would after
        // the user answers.
        AskingUsbManager.asked.send(app, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        VideoModule video = Rtcc.instance().call().get().video();
        GuestCall.waitFor(() -> video.producer() instanceof UvcProducer);
        // The compositor gives the preview its surface when it is first drawn.
        TextureView preview = activity.findViewById(R.id.universal_video_producer_uvc);
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 480);
        sentToAgent("RTCCSTARTEDCAMERA");
        // The stats dump is read as text. framesOut must start with a digit from 1 to 9, meaning
        // at least one frame, and (?s) lets .* cross line breaks.
        GuestCall.waitFor(() -> new String(Rtcc.instance().stats().dump().array()).matches("(?s).*\"framesOut\":[1-9].*"));
    }
}
