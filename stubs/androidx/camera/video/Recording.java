// Stand-in for androidx.camera.video.Recording (CameraX): a running recording, stopped by the caller.
package androidx.camera.video;

public final class Recording implements AutoCloseable {

    volatile boolean stopped;

    Recording() {
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void close() {
        stop();
    }
}
