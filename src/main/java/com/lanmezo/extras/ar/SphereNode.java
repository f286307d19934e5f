/*
 * A draggable measuring point that, on each frame, notes when it has moved and drives the geometry
 * of the links on either side of it. Movement is checked only while no drag is under way. A real
 * move sets its Measurement's broadcastRequest, so the new positions go out with the next
 * throttled broadcast. Updating both links here keeps each segment and its label in step with the
 * points.
 */
package com.lanmezo.extras.ar;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.BaseTransformationController;
import com.google.ar.sceneform.ux.TransformableNode;
import com.google.ar.sceneform.ux.TransformationSystem;

@RequiresApi(api = Build.VERSION_CODES.N)
class SphereNode extends TransformableNode {

    /**
     * Threshold, in scene units, on the change in distance from the world origin.
     */
    private static final double MIN_DISTANCE = 0.002;

    @NonNull
    private final Measurement measurement;

    /**
     * The backward link runs to the previous point with this node as its front; the forward link
     * runs to the next point with this node as its back.
     */
    @Nullable
    private LinkNode forwardLink, backwardLink;

    @Nullable
    private Vector3 lastWorldPosition;
    /**
     * Start time of the frame in which the position was last recorded.
     */
    private float lastStartSeconds;

    public SphereNode(@NonNull Measurement measurement, @NonNull TransformationSystem transformationSystem) {
        super(transformationSystem);
        this.measurement = measurement;
    }

    private void detectChangesInPosition(FrameTime frameTime) {
        if (isTransforming()) return;
        final Vector3 worldPosition = getWorldPosition();
        // Compares lengths, meaning distances from the world origin, not the gap between
        // positions. Example: a length going from 1.000 to 1.003 differs by 0.003, above 0.002, so
        // it counts; a move that keeps the same distance from the origin does not.
        if (null == this.lastWorldPosition || Math.abs(this.lastWorldPosition.length() - worldPosition.length()) > MIN_DISTANCE) {
            // The first call only records a baseline and requests nothing.
            if (null != this.lastWorldPosition) {
                measurement.broadcastRequest.set(true);
            }
            this.lastStartSeconds = frameTime.getStartSeconds();
            this.lastWorldPosition = worldPosition;
        }
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        detectChangesInPosition(frameTime);
        // A middle point updates both of its links, so one link may be updated by both of its
        // endpoints in a single frame.
        if (null != backwardLink) {
            backwardLink.onUpdate(frameTime);
        }
        if (forwardLink != null) {
            forwardLink.onUpdate(frameTime);
        }
    }

    // Widened to public so Measurement can detach the translation controller.
    @Override
    public void removeTransformationController(BaseTransformationController<?> controller) {
        super.removeTransformationController(controller);
    }

    public void setBackwardLink(@Nullable LinkNode backwardLink) {
        this.backwardLink = backwardLink;
    }

    public void setForwardLink(@Nullable LinkNode forwardLink) {
        this.forwardLink = forwardLink;
    }
}
