// Stand-in for androidx.camera.core.impl.CameraInternal (CameraX): a camera that can be closed and opened again.
package androidx.camera.core.impl;

import androidx.camera.core.Camera;

public interface CameraInternal extends Camera {

    void open();

    void close();

    /** False while closed: no frames come. */
    boolean isOpen();
}
