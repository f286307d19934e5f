// Stand-in for Sceneform (com.google.ar.sceneform): a view of fixed height in metres, its width from the view's aspect ratio.
package com.google.ar.sceneform.rendering;

import android.view.View;

import com.google.ar.sceneform.math.Vector3;

public class FixedHeightViewSizer implements ViewSizer {
    private final float heightMeters;

    /**
     * Any height is accepted here; Sceneform throws unless it is above zero.
     */
    public FixedHeightViewSizer(float heightMeters) {
        this.heightMeters = heightMeters;
    }

    @Override
    public Vector3 getSize(View view) {
        float aspect = view.getHeight() == 0 ? 1f : (float) view.getWidth() / view.getHeight();
        return new Vector3(heightMeters * aspect, heightMeters, 0f);
    }
}
