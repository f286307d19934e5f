// Stand-in for androidx.camera.core.CameraControl (CameraX).
package androidx.camera.core;

import androidx.annotation.NonNull;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {

    @NonNull
    ListenableFuture<Void> enableTorch(boolean torch);

    @NonNull
    ListenableFuture<Void> setZoomRatio(float ratio);
}
