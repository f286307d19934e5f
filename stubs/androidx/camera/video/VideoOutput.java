// Stand-in for androidx.camera.video.VideoOutput (CameraX).
package androidx.camera.video;

public interface VideoOutput {
}
