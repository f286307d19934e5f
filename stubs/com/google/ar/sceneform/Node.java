// Stand-in for Sceneform (com.google.ar.sceneform): a node of the scene graph: a local position, rotation and scale under
// its parent (the parent's position and rotation carry over to it, not its scale), a renderable and a collision shape.
package com.google.ar.sceneform;

import androidx.annotation.Nullable;

import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Light;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.function.Consumer;

public class Node extends NodeParent {
    @Nullable
    private NodeParent parent;
    private Vector3 localPosition = new Vector3();
    private Quaternion localRotation = new Quaternion();
    private Vector3 localScale = Vector3.one();
    @Nullable
    private Renderable renderable;
    @Nullable
    private CollisionShape collisionShape;
    @Nullable
    private Light light;

    public Node() {
    }

    public void setParent(@Nullable NodeParent parent) {
        if (this.parent != null) {
            this.parent.children.remove(this);
        }
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    @Nullable
    public final Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    @Nullable
    public final Scene getScene() {
        NodeParent p = parent;
        while (p instanceof Node) {
            p = ((Node) p).parent;
        }
        return p instanceof Scene ? (Scene) p : null;
    }

    public final boolean isActive() {
        Node p = getParent();
        return getScene() != null && (p == null || p.isActive());
    }

    public Vector3 getWorldPosition() {
        Node p = getParent();
        return p == null ? new Vector3(localPosition) : Vector3.add(p.getWorldPosition(), p.getWorldRotation().rotateVector(localPosition));
    }

    public void setWorldPosition(Vector3 position) {
        Node p = getParent();
        localPosition = p == null ? new Vector3(position) : p.getWorldRotation().inverted().rotateVector(Vector3.subtract(position, p.getWorldPosition()));
    }

    public Quaternion getWorldRotation() {
        Node p = getParent();
        // With no parent this hands out the node's own Quaternion, so changing its public fields
        // turns the node; Sceneform returns a fresh one.
        return p == null ? localRotation : Quaternion.multiply(p.getWorldRotation(), localRotation);
    }

    public void setWorldRotation(Quaternion rotation) {
        Node p = getParent();
        localRotation = p == null ? rotation : Quaternion.multiply(p.getWorldRotation().inverted(), rotation);
    }

    public void setLocalScale(Vector3 scale) {
        // Never read here: a parent's scale does not reach its children's world positions, unlike
        // Sceneform.
        localScale = new Vector3(scale);
    }

    public Vector3 localToWorldDirection(Vector3 direction) {
        return getWorldRotation().rotateVector(direction);
    }

    public void setLookDirection(Vector3 lookDirection) {
        Vector3 up = Math.abs(Vector3.dot(lookDirection.normalized(), Vector3.up())) > 0.99f ? Vector3.back() : Vector3.up();
        setWorldRotation(Quaternion.lookRotation(lookDirection, up));
    }

    @Nullable
    public Renderable getRenderable() {
        return renderable;
    }

    public void setRenderable(@Nullable Renderable renderable) {
        this.renderable = renderable;
    }

    /** Null means the renderable's shape is used. */
    public void setCollisionShape(@Nullable CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    @Nullable
    public CollisionShape getCollisionShape() {
        return collisionShape != null ? collisionShape : renderable != null ? renderable.getCollisionShape() : null;
    }

    public void setLight(@Nullable Light light) {
        // Only stored; Sceneform adds the light to the scene's lighting.
        this.light = light;
    }

    /** Called once per frame while the node is in the scene. */
    public void onUpdate(FrameTime frameTime) {
    }

    @Override
    public void callOnHierarchy(Consumer<Node> consumer) {
        consumer.accept(this);
        super.callOnHierarchy(consumer);
    }
}
