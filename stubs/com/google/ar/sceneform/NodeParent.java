// Stand-in for Sceneform (com.google.ar.sceneform): something that holds child nodes (the scene or a node).
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class NodeParent {
    final List<Node> children = new ArrayList<>();

    public final List<Node> getChildren() {
        return new ArrayList<>(children);
    }

    /** Calls the consumer for every node below this parent (and for this node itself when it is one). */
    public void callOnHierarchy(Consumer<Node> consumer) {
        for (Node child : getChildren()) {
            child.callOnHierarchy(consumer);
        }
    }
}
