// Stand-in for Sceneform (com.google.ar.sceneform): a node that stays at an ARCore anchor.
package com.google.ar.sceneform;

import androidx.annotation.Nullable;

import com.google.ar.core.Anchor;
import com.google.ar.core.Pose;
import com.google.ar.core.TrackingState;
import com.google.ar.sceneform.math.Vector3;

public class AnchorNode extends Node {
    @Nullable
    private Anchor anchor;

    public AnchorNode() {
    }

    public AnchorNode(@Nullable Anchor anchor) {
        setAnchor(anchor);
    }

    public void setAnchor(@Nullable Anchor anchor) {
        this.anchor = anchor;
        followAnchor();
    }

    @Nullable
    public Anchor getAnchor() {
        return anchor;
    }

    @Override
    public void setParent(@Nullable NodeParent parent) {
        super.setParent(parent);
        followAnchor();
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        followAnchor();
    }

    private void followAnchor() {
        if (anchor != null && anchor.getTrackingState() == TrackingState.TRACKING) {
            Pose pose = anchor.getPose();
            // Only the position follows the anchor; Sceneform also copies its rotation.
            setWorldPosition(new Vector3(pose.tx(), pose.ty(), pose.tz()));
        }
    }
}
