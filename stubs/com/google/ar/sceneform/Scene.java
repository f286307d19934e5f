// Stand-in for Sceneform (com.google.ar.sceneform): the scene graph of an ArSceneView: camera, sun, update and touch listeners.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.collision.Sphere;
import com.google.ar.sceneform.math.Vector3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Scene extends NodeParent {
    /** Same optics as the ARCore frame: 60° vertical field of view, looking down -Z. */
    private static final double VERTICAL_FOV_DEGREES = 60;

    public interface OnPeekTouchListener {
        void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    private final ArSceneView view;
    private final Camera camera = new Camera();
    private final Sun sun = new Sun();
    private final List<OnPeekTouchListener> peekTouchListeners = new CopyOnWriteArrayList<>();
    private final List<OnUpdateListener> updateListeners = new CopyOnWriteArrayList<>();

    Scene(ArSceneView view) {
        this.view = view;
        camera.setParent(this);
        sun.setParent(this);
    }

    public ArSceneView getView() {
        return view;
    }

    public Camera getCamera() {
        return camera;
    }

    @Nullable
    public Node getSunlight() {
        return sun;
    }

    public void addOnPeekTouchListener(OnPeekTouchListener listener) {
        peekTouchListeners.add(listener);
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        updateListeners.add(listener);
    }

    /** The nearest active node whose collision sphere the ray through the touch point meets. */
    public HitTestResult hitTest(MotionEvent motionEvent) {
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) return new HitTestResult(null);
        double tan = Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES / 2));
        // Uses a fixed 60° field of view; Sceneform builds the ray from the camera's projection.
        Vector3 direction = camera.localToWorldDirection(new Vector3(
                (float) ((2.0 * motionEvent.getX() / width - 1.0) * tan * width / height),
                (float) ((1.0 - 2.0 * motionEvent.getY() / height) * tan), -1f)).normalized();
        Vector3 origin = camera.getWorldPosition();
        Node[] nearest = {null};
        float[] nearestDistance = {Float.MAX_VALUE};
        callOnHierarchy(node -> {
            CollisionShape shape = node.getCollisionShape();
            // Only Sphere shapes are tested; Sceneform also tests boxes.
            if (!(shape instanceof Sphere) || !node.isActive()) return;
            Vector3 toCenter = Vector3.subtract(node.getWorldPosition(), origin);
            float along = Vector3.dot(toCenter, direction);
            float radius = ((Sphere) shape).getRadius();
            float miss = toCenter.length() * toCenter.length() - along * along;
            if (along > 0 && miss <= radius * radius && along < nearestDistance[0]) {
                nearest[0] = node;
                nearestDistance[0] = along;
            }
        });
        return new HitTestResult(nearest[0]);
    }

    boolean dispatchTouchEvent(MotionEvent motionEvent) {
        HitTestResult result = hitTest(motionEvent);
        for (OnPeekTouchListener listener : peekTouchListeners) {
            listener.onPeekTouch(result, motionEvent);
        }
        return true;
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : updateListeners) {
            listener.onUpdate(frameTime);
        }
        callOnHierarchy(node -> {
            if (node.isActive()) node.onUpdate(frameTime);
        });
    }
}
