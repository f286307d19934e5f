/*
 * Stretches and turns one renderable so it spans the segment between a front and a back node. Each
 * update sets the Y scale to the endpoints' distance, centres the node at their midpoint and aims
 * it along the back-to-front direction. It then forwards the update to the attached DistanceNode,
 * so the label follows in the same frame.
 */
package com.lanmezo.extras.ar;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

@RequiresApi(api = Build.VERSION_CODES.N)
class LinkNode extends Node {

    /**
     * A 90 degree turn about the right axis, applied after the look rotation, tips the
     * renderable's local Y axis onto the look direction, so the Y stretch lies along the segment.
     */
    private static final Quaternion QUATERNION_MULTIPLY =
        Quaternion.axisAngle(ArUtils.RIGHT, 90.f);

    @Nullable
    private DistanceNode distance;

    /**
     * Mutated in place on each update; only y changes, and x and z stay at 1.
     */
    private final Vector3 scale;

    @NonNull
    private final Node front;

    @NonNull
    private final Node back;

    public LinkNode(@NonNull Node front, @NonNull Node back) {
        this.scale = Vector3.one();
        this.front = front;
        this.back = back;
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        final Vector3 frontWorldPosition = front.getWorldPosition();
        final Vector3 backWorldPosition = back.getWorldPosition();
        // Example: endpoints 0.5 apart give a local scale of (1, 0.5, 1).
        this.scale.y = (float) ArUtils.distance(frontWorldPosition, backWorldPosition);
        this.setLocalScale(scale);
        this.setWorldPosition(Vector3.lerp(frontWorldPosition, backWorldPosition, 0.5F));
        final Quaternion flipped = Quaternion.lookRotation(
            Vector3.subtract(frontWorldPosition, backWorldPosition).normalized(),
            ArUtils.UP
        );
        final Quaternion oriented = Quaternion.multiply(flipped, QUATERNION_MULTIPLY);
        this.setWorldRotation(oriented);
        // Stays null until Measurement.createDistance attaches a label.
        if (null != this.distance) {
            distance.onUpdate(frameTime);
        }
    }

    @NonNull
    public Node backNode() {
        return back;
    }

    public void distanceNode(@Nullable DistanceNode distance) {
        this.distance = distance;
    }

    @NonNull
    public Node frontNode() {
        return front;
    }
}
