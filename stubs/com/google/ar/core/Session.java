// Stand-in for ARCore (com.google.ar.core): the AR session of a device with one floor plane; it tracks while resumed.
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.Set;

public class Session {
    public enum Feature { FRONT_CAMERA, SHARED_CAMERA }

    private final Plane floor = new Plane();
    private Config config;
    private boolean resumed;
    private boolean closed;
    private int viewWidth;
    private int viewHeight;

    public Session(Context context, Set<Feature> features) throws UnavailableArcoreNotInstalledException,
            UnavailableApkTooOldException, UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        if (features.contains(Feature.FRONT_CAMERA)) {
            throw new UnavailableDeviceNotCompatibleException();
        }
        this.config = new Config(this);
    }

    public void configure(Config config) {
        this.config = config;
    }

    /** The size of the view showing the camera, for hit tests in view pixels. */
    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
        // displayRotation is ignored; ARCore uses it to orient the camera image.
        this.viewWidth = widthPx;
        this.viewHeight = heightPx;
    }

    public void resume() throws CameraNotAvailableException {
        if (closed) throw new CameraNotAvailableException();
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        resumed = false;
        closed = true;
    }

    public Frame update() throws CameraNotAvailableException {
        // Throws CameraNotAvailableException while paused; ARCore throws SessionPausedException
        // instead.
        if (!resumed) throw new CameraNotAvailableException();
        // The camera tracks from the first frame; an ARCore camera starts out not tracking.
        return new Frame(new Camera(TrackingState.TRACKING), floor, viewWidth, viewHeight);
    }
}
