// Stand-in for Sceneform UX (com.google.ar.sceneform.ux): keeps the selected node and passes touches to its controllers.
package com.google.ar.sceneform.ux;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;

public class TransformationSystem {
    private final DisplayMetrics displayMetrics;
    private final SelectionVisualizer selectionVisualizer;
    @Nullable
    private BaseTransformableNode selectedNode;
    @Nullable
    private BaseTransformableNode touchedNode;

    public TransformationSystem(DisplayMetrics displayMetrics, SelectionVisualizer selectionVisualizer) {
        this.displayMetrics = displayMetrics;
        this.selectionVisualizer = selectionVisualizer;
    }

    @Nullable
    public BaseTransformableNode getSelectedNode() {
        return selectedNode;
    }

    /**
     * Always succeeds here; Sceneform refuses to change the selection while the selected node is
     * still transforming.
     */
    public boolean selectNode(@Nullable BaseTransformableNode node) {
        if (selectedNode == node) return true;
        if (selectedNode != null) selectionVisualizer.removeSelectionVisual(selectedNode);
        selectedNode = node;
        if (node != null) selectionVisualizer.applySelectionVisual(node);
        return true;
    }

    /** A touch that goes down on a node selects it; its controllers follow the touch until it goes up. */
    public void onTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Node node = hitTestResult.getNode();
            touchedNode = node instanceof BaseTransformableNode ? (BaseTransformableNode) node : null;
            if (touchedNode != null) selectNode(touchedNode);
        }
        if (touchedNode != null) {
            touchedNode.onTouch(motionEvent);
        }
        int action = motionEvent.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchedNode = null;
        }
    }
}
