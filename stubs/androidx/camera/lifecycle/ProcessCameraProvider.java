// Stand-in for androidx.camera.lifecycle.ProcessCameraProvider (CameraX): binds use cases to a lens until the lifecycle ends.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.UseCaseGroup;
import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ProcessCameraProvider {

    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<Integer, LifecycleCamera> cameras = new HashMap<>();
    private final List<UseCase> bound = new ArrayList<>();

    @NonNull
    public static ListenableFuture<ProcessCameraProvider> getInstance(@NonNull Context context) {
        ResolvableFuture<ProcessCameraProvider> future = ResolvableFuture.create();
        future.set(INSTANCE);
        return future;
    }

    @NonNull
    public synchronized Camera bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner, @NonNull CameraSelector cameraSelector,
                                               @NonNull UseCase... useCases) {
        Integer facing = cameraSelector.getLensFacing();
        // Any lens facing gets a camera on first use, so binding never fails for want of a match;
        // CameraX throws IllegalArgumentException then.
        LifecycleCamera camera = cameras.get(facing == null ? CameraSelector.LENS_FACING_BACK : facing);
        if (camera == null) {
            camera = new LifecycleCamera();
            cameras.put(facing == null ? CameraSelector.LENS_FACING_BACK : facing, camera);
        }
        List<UseCase> added = new ArrayList<>();
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            if (useCase.getCamera() != null && useCase.getCamera() != camera) {
                throw new IllegalStateException("Use case already bound to a different lifecycle.");
            }
            bound.add(useCase);
            added.add(useCase);
            useCase.bindToCamera(camera);
        }
        lifecycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                unbind(added.toArray(new UseCase[0]));
            }
        });
        return camera;
    }

    @NonNull
    public Camera bindToLifecycle(@NonNull LifecycleOwner lifecycleOwner, @NonNull CameraSelector cameraSelector,
                                  @NonNull UseCaseGroup useCaseGroup) {
        // The group's ViewPort is dropped here, so no shared crop is applied; CameraX crops every
        // use case of the group to it.
        return bindToLifecycle(lifecycleOwner, cameraSelector, useCaseGroup.getUseCases().toArray(new UseCase[0]));
    }

    public synchronized void unbind(@NonNull UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (bound.remove(useCase)) useCase.unbindFromCamera();
        }
    }

    public synchronized void unbindAll() {
        unbind(bound.toArray(new UseCase[0]));
    }

    @NonNull
    public ListenableFuture<Void> shutdown() {
        unbindAll();
        ResolvableFuture<Void> future = ResolvableFuture.create();
        future.set(null);
        return future;
    }
}
