/*
 * Camera step data. fetch, run by the service on a worker thread, probes USB host support and the
 * back camera's torch, focus modes and maximum zoom. result grades the step from those fields.
 */
package com.lanmezo.extras.qos;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.lanmezo.extras.qos.Audit.Result;

import java.util.List;

import net.midanex.sdk.VideoModule;

class AuditStepCamera extends AuditStep {

    /**
     * Set from the USB host system feature; when no camera opened, it turns a failure into a
     * warning.
     */
    boolean usb;

    /**
     * True once a camera source is chosen; reset to false if opening the camera throws.
     */
    boolean camera;

    boolean flash;

    boolean autofocus;

    double zoom;

    private static boolean safeContains(@Nullable List<String> list, String value) {
        return list != null && list.contains(value);
    }

    @WorkerThread
    public static void fetch(Context context, AuditStepCamera details) {
        PackageManager p = context.getPackageManager();
        details.usb = p.hasSystemFeature(PackageManager.FEATURE_USB_HOST);

        VideoModule.CameraSource source = VideoModule.CameraSource.BACK;
        if (source == null) source = VideoModule.CameraSource.FRONT;
        if (source == null) {
            details.camera = false;
            return;
        }
        details.camera = true;

        Camera camera = null;
        try {
            // The camera is opened on a worker thread and always released. An exception leaves
            // the other fields with the values already set and lets the step still finish.
            camera = Camera.open(source.id);
            Camera.Parameters parameters = camera.getParameters();

            List<String> modes = parameters.getSupportedFlashModes();
            details.flash = safeContains(modes, Camera.Parameters.FLASH_MODE_TORCH);

            modes = parameters.getSupportedFocusModes();
            // Any of the continuous-video, continuous-picture or auto focus modes counts as
            // autofocus.
            details.autofocus =
                    safeContains(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                            || safeContains(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                            || safeContains(modes, Camera.Parameters.FOCUS_MODE_AUTO);

            if (parameters.isZoomSupported()) {
                List<Integer> ratios = parameters.getZoomRatios();
                // Zoom ratios are given in hundredths, with the largest last; e.g. a last entry of
                // 400 becomes 4.0.
                details.zoom = ratios.get(ratios.size() - 1) / 100D;
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
            // If the failure came after the camera opened, camera stays true and the remaining
            // fields keep their defaults.
            if (camera == null) details.camera = false;
        } finally {
            if (camera != null) camera.release();
        }
    }

    @NonNull
    @Override
    public Result result() {
        switch (status()) {
            case DONE:
                // Success needs only an opened camera; flash, autofocus and zoom do not affect the
                // grade.
                if (camera) return Result.SUCCESS;
                return usb ? Result.WARNING : Result.FAILURE;
            case ABORTED:
                return Result.FAILURE;
        }
        return Result.UNDEFINED;
    }

}
