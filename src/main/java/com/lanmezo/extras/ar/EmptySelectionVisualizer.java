/*
 * Implements SelectionVisualizer with empty hooks, so selecting or deselecting a transformable
 * node shows no selection marker.
 */
package com.lanmezo.extras.ar;

import com.google.ar.sceneform.ux.BaseTransformableNode;
import com.google.ar.sceneform.ux.SelectionVisualizer;

public class EmptySelectionVisualizer implements SelectionVisualizer {

    @Override
    public void applySelectionVisual(BaseTransformableNode node) {

    }

    @Override
    public void removeSelectionVisual(BaseTransformableNode node) {

    }
}
