/*
 * Draws the floating distance label for one LinkNode. Each render scales the label with its
 * distance from the camera, centres it between the link's two end nodes and turns it toward the
 * camera. It rewrites the TextView only when the formatted length changes. The text uses the
 * shared static unit and the owning Measurement's locale. Both Sceneform and LinkNode.onUpdate
 * drive updates, so render may run more than once per frame.
 */
package com.lanmezo.extras.ar;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.lanmezo.universal.ar.ArUnit;

@RequiresApi(api = Build.VERSION_CODES.N)
public class DistanceNode extends Node {

    /**
     * Shared by every DistanceNode, so changing it switches the unit for all labels at their next
     * text update.
     */
    static ArUnit unit = ArUnit.METRIC;

    @NonNull
    private final LinkNode link;

    @NonNull
    private final Measurement measurement;

    /**
     * Base scale of one, multiplied by the camera distance in render; scaled returns a new vector,
     * so this field stays at one.
     */
    private final Vector3 scale;

    /**
     * Last text written to the view; it is null until the first write, so the first render with a
     * loaded view always sets text.
     */
    @Nullable
    private String formattedMeasure;

    public DistanceNode(@NonNull Measurement measurement, @NonNull LinkNode link) {
        this.scale = Vector3.one();
        this.measurement = measurement;
        this.link = link;
        // Without a collision shape the node is not picked by taps or hit tests; setRenderable
        // clears the renderable's shape as well.
        setCollisionShape(null);
    }

    private void render(@Nullable FrameTime frameTime) {
        final Scene scene = getScene();
        if (scene == null) return;
        final Node camera = scene.getCamera();
        final Vector3 cameraWorld = camera.getWorldPosition();
        final Vector3 distanceWorld = this.getWorldPosition();
        final double cameraDistance = ArUtils.distance(cameraWorld, distanceWorld);
        // Scaling by camera distance keeps the label's apparent size steady: at 2 units away the
        // scale is (2, 2, 2), and at 0.5 it is (0.5, 0.5, 0.5).
        final Vector3 scaled = scale.scaled((float) cameraDistance);
        this.setLocalScale(scaled);
        final Vector3 betweenPositions = Vector3.lerp(link.frontNode().getWorldPosition(), link.backNode().getWorldPosition(), 0.5F);
        final Vector3 facing = camera.localToWorldDirection(ArUtils.BACK);
        final Vector3 worldPosition = Vector3.add(betweenPositions, facing.scaled(0.01F));
        this.setWorldPosition(worldPosition);
        // The direction uses distanceWorld, read before the position change above, so it points
        // from the previous position to the camera.
        final Quaternion rotation = Quaternion.lookRotation(Vector3.subtract(cameraWorld, distanceWorld).normalized(), ArUtils.UP);
        this.setWorldRotation(rotation);
        final Renderable renderable = this.getRenderable();
        // Until the label renderable has loaded, only placement runs and no text is set.
        if (!(renderable instanceof ViewRenderable)) return;
        final View view = ((ViewRenderable) renderable).getView();
        if (!(view instanceof TextView)) return;
        final TextView textView = (TextView) view;
        final double distance = ArUtils.distance(link.frontNode().getWorldPosition(), link.backNode().getWorldPosition());
        final String currentMeasure = unit.format(measurement.getLocale(), distance);
        // Comparing the strings skips setText on frames where the formatted value did not change.
        if (!TextUtils.equals(this.formattedMeasure, currentMeasure)) {
            this.formattedMeasure = currentMeasure;
            safeSetText(textView, currentMeasure);
        }
    }

    /**
     * A TextView must be changed on the main thread; off it, the text is posted to the view's
     * message queue and applied later.
     */
    private void safeSetText(@NonNull TextView textView, String formattedMeasure) {
        if (Looper.getMainLooper().isCurrentThread()) {
            textView.setText(formattedMeasure);
        } else {
            textView.post(() -> setLabelText(textView, formattedMeasure));
        }
    }

    @Override
    public void onUpdate(FrameTime frameTime) {
        super.onUpdate(frameTime);
        this.render(frameTime);
    }

    @Override
    public void setRenderable(@Nullable Renderable renderable) {
        super.setRenderable(renderable);
        if (null != renderable) {
            // Clearing the renderable's shape as well leaves the label with no collision shape at
            // all.
            renderable.setCollisionShape(null);
        }
        // Renders once right away, so a newly attached label gets its placement and text without
        // waiting for the next update; render does not use the null frameTime.
        this.render(null);
    }

    public static void setLabelText(TextView textView, String formattedMeasure) {
        textView.setText(formattedMeasure);
    }
}
