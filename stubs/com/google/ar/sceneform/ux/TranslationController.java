// Stand-in for Sceneform UX (com.google.ar.sceneform.ux): drags the node along the plane under the touch.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Vector3;

import java.util.List;

public class TranslationController extends BaseTransformationController<MotionEvent> {
    public TranslationController(BaseTransformableNode transformableNode) {
        super(transformableNode);
    }

    @Override
    void onMove(MotionEvent motionEvent) {
        Scene scene = getTransformableNode().getScene();
        Frame frame = scene == null ? null : scene.getView().getArFrame();
        if (frame == null) return;
        List<HitResult> hits = frame.hitTest(motionEvent);
        for (HitResult hit : hits) {
            if (hit.getTrackable() instanceof Plane && ((Plane) hit.getTrackable()).isPoseInPolygon(hit.getHitPose())) {
                // The node jumps to the hit at once here; Sceneform eases it there and re-anchors
                // it when the drag ends.
                getTransformableNode().setWorldPosition(new Vector3(hit.getHitPose().tx(), hit.getHitPose().ty(), hit.getHitPose().tz()));
                return;
            }
        }
    }
}
