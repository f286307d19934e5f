// Stand-in for androidx.camera.lifecycle.LifecycleCamera (CameraX): the camera of one lens, with zoom and torch.
package androidx.camera.lifecycle;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;
import androidx.camera.core.impl.CameraInternal;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

final class LifecycleCamera implements CameraInternal, CameraControl, CameraInfo {

    private static final float MAX_ZOOM = 8f;

    private final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(zoom(1f));
    private volatile boolean open = true;
    boolean torch;

    private static ZoomState zoom(float ratio) {
        return new ZoomState() {
            @Override
            public float getZoomRatio() {
                return ratio;
            }

            @Override
            public float getMaxZoomRatio() {
                return MAX_ZOOM;
            }

            @Override
            public float getMinZoomRatio() {
                return 1f;
            }
        };
    }

    private static ListenableFuture<Void> done() {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        future.set(null);
        return future;
    }

    @Override
    public void open() {
        open = true;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @NonNull
    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @NonNull
    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @NonNull
    @Override
    public ListenableFuture<Void> enableTorch(boolean torch) {
        this.torch = torch;
        return done();
    }

    @NonNull
    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        // Out-of-range ratios are clamped to 1..8 here and the future still succeeds; CameraX
        // fails the future with IllegalArgumentException.
        zoomState.postValue(zoom(Math.max(1f, Math.min(MAX_ZOOM, ratio))));
        return done();
    }

    @NonNull
    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    @Override
    public boolean hasFlashUnit() {
        // Always true here, so torch calls never fail for lack of a flash, unlike CameraX, which
        // reports the device's flash.
        return true;
    }

    @Override
    public boolean isZslSupported() {
        return false;
    }
}
