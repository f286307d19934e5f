// Stand-in for the USB (UVC) camera library com.lanmezo.uvc: the camera of a device. While the preview runs it delivers
// about 30 frames a second of the asked size to the frame callback (YUV 4:2:0, a grey picture: no sensor here).
package com.lanmezo.uvc;

import android.view.Surface;

import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.Arrays;

public final class Camera {
    private static final long FRAME_INTERVAL_MS = 33;

    private int width = 640;
    private int height = 480;
    private int zoom;
    private boolean autoFocus;
    @Nullable
    private Surface surface;
    @Nullable
    private volatile FrameCallback frameCallback;
    @Nullable
    private Thread previewThread;

    Camera() {
    }

    public synchronized void setPreviewDisplay(@Nullable Surface surface) {
        this.surface = surface;
    }

    public synchronized void setPreviewSize(int width, int height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("invalid preview size " + width + "x" + height);
        this.width = width;
        this.height = height;
    }

    public synchronized Size getPreviewSize() {
        return new Size(width, height);
    }

    public synchronized void startPreview() {
        if (previewThread != null) return;
        previewThread = new Thread(this::deliverFrames, "UvcPreview");
        previewThread.start();
    }

    public synchronized void stopPreview() {
        if (previewThread == null) return;
        previewThread.interrupt();
        previewThread = null;
    }

    /** Applies zoom and focus to the device; nothing to send here. */
    public void updateCameraParams() {
    }

    /** pixelFormat: the frame layout asked for; frames are YUV 4:2:0 (width*height*3/2 bytes) for every format. */
    public void setFrameCallback(@Nullable FrameCallback callback, int pixelFormat) {
        this.frameCallback = callback;
    }

    public synchronized void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(100, zoom));
    }

    public synchronized int getZoom() {
        return zoom;
    }

    public synchronized void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    private void deliverFrames() {
        ByteBuffer frame = null;
        while (!Thread.currentThread().isInterrupted()) {
            int w, h;
            synchronized (this) {
                w = width;
                h = height;
            }
            int size = w * h * 3 / 2;
            if (frame == null || frame.capacity() != size) {
                byte[] bytes = new byte[size];
                Arrays.fill(bytes, 0, w * h, (byte) 0x80);
                Arrays.fill(bytes, w * h, size, (byte) 0x80);
                frame = ByteBuffer.allocateDirect(size);
                frame.put(bytes);
            }
            FrameCallback callback = frameCallback;
            if (callback != null) {
                frame.rewind();
                callback.onFrame(frame);
            }
            try {
                Thread.sleep(FRAME_INTERVAL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
