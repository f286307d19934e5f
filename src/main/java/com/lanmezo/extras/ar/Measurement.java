/*
 * Owns one measuring path: an ordered list of SphereNode points placed on AR hit results, each
 * joined to the previous point by a LinkNode with a DistanceNode label. add anchors a new point
 * and links it, while undo and reset tear points down. Each of these changes sends the points'
 * world positions as JSON over the AR_ANCHORS data channel. Moving a point only raises
 * broadcastRequest, and onUpdate then sends at most one such broadcast per second. The nodes list
 * is the shared state, and every change of it and every broadcast holds its monitor.
 */
package com.lanmezo.extras.ar;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.ar.core.Anchor;
import com.google.ar.core.HitResult;
import com.google.ar.sceneform.AnchorNode;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.Scene;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.FixedHeightViewSizer;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.TransformationSystem;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.ar.ArPosition;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RequiresApi(api = Build.VERSION_CODES.N)
class Measurement {

    /**
     * Minimum gap between broadcasts triggered through onUpdate; add, undo and reset send at once
     * regardless.
     */
    private static final long THROTTLE_TIME_MILLIS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Label views get a fixed height of 0.06 in scene units.
     */
    private static final FixedHeightViewSizer LABEL_VIEW_SIZER = new FixedHeightViewSizer(0.06f);
    /**
     * Points in placement order; the last element is the one a new point links to.
     */
    private final LinkedList<SphereNode> nodes;
    /**
     * Starts true, and lastBroadcast starts at 0, so the first onUpdate normally sends at once;
     * SphereNode sets the flag again when a point moves.
     */
    final AtomicBoolean broadcastRequest = new AtomicBoolean(true);
    /**
     * SystemClock.elapsedRealtime of the last send, in milliseconds.
     */
    private long lastBroadcast;

    /**
     * Read by every DistanceNode of this measurement when it formats its length.
     */
    @NonNull
    private Locale locale = Locale.getDefault();

    public Measurement() {
        this.nodes = new LinkedList<>();
    }

    private void broadcast() {
        // Serialising under the lock keeps the list from changing while Moshi walks it.
        synchronized (nodes) {
            broadcastRequest.set(false);
            lastBroadcast = SystemClock.elapsedRealtime();
            DataChannelAction.AR_ANCHORS.send(NodeJsonAdapter.get().toJson(nodes));
        }
    }

    private void cleanupInactiveNodes() {
        synchronized (nodes) {
            // Removes points whose nodes are no longer active in the scene, so a new point never
            // links to a node that has left it; the iteration order does not affect the result.
            final Iterator<SphereNode> removeIterator = nodes.descendingIterator();
            while (removeIterator.hasNext()) {
                if (!removeIterator.next().isActive()) {
                    removeIterator.remove();
                }
            }
        }
    }

    private void createDistance(@NonNull Context context, @NonNull LinkNode link) {
        final DistanceNode distance = new DistanceNode(this, link);
        distance.setCollisionShape(null);
        // The label shares the link's parent, the new point's anchor node, so removing that anchor
        // node removes the label too.
        distance.setParent(link.getParent());
        // The view renderable loads asynchronously. On success the label gets it at priority 5; on
        // failure the error is logged and the label stays without a renderable.
        ViewRenderable.builder()
            .setView(context, R.layout.universal_extras_ar_label)
            .setSizer(LABEL_VIEW_SIZER)
            .setHorizontalAlignment(ViewRenderable.HorizontalAlignment.CENTER)
            .setVerticalAlignment(ViewRenderable.VerticalAlignment.BOTTOM)
            .build()
            .thenAccept(viewRenderable -> applyLabelRenderable(distance, viewRenderable))
            .exceptionally(Measurement::logLoadFailure);
        // The link holds the label so it can pass its updates on even before the view has loaded.
        link.distanceNode(distance);
    }

    private void createLink(
        @NonNull Context context,
        @NonNull Ar ar,
        @NonNull SphereNode startNode,
        @Nullable SphereNode endNode,
        @NonNull AnchorNode anchorNode
    ) {
        // The first point has no predecessor, so no link or label is made.
        if (null == endNode) return;
        // The new point is the link's front and the previous point its back. The new point keeps
        // the link as its backward link and the previous point keeps it as its forward link, so
        // both drive its updates.
        final LinkNode link = new LinkNode(startNode, endNode);
        link.setRenderable(ar.linkRenderable());
        link.setCollisionShape(null);
        // Parented to the new point's anchor node, so removing that point takes the link with it.
        link.setParent(anchorNode);
        startNode.setBackwardLink(link);
        endNode.setForwardLink(link);
        createDistance(context, link);
    }

    private SphereNode createNode(
        @NonNull Ar ar,
        @NonNull TransformationSystem transformationSystem,
        @NonNull AnchorNode anchorNode
    ) {
        final SphereNode sphereNode = new SphereNode(this, transformationSystem);
        // Only the translation controller stays enabled, so a point can be dragged but not turned
        // or resized.
        sphereNode.getRotationController().setEnabled(false);
        sphereNode.getScaleController().setEnabled(false);
        sphereNode.setRenderable(ar.sphereRenderable());
        sphereNode.setParent(anchorNode);
        sphereNode.select();
        return sphereNode;
    }

    private static boolean removeSphereNode(@Nullable SphereNode sphereNode) {
        if (null == sphereNode) return false;
        // Dropping both link references stops this point from updating its links.
        sphereNode.setForwardLink(null);
        sphereNode.setBackwardLink(null);
        // A point removed mid-drag first has its translation gesture finished, then loses the
        // controller, so no later gesture events reach it.
        if (sphereNode.isTransforming()) {
            sphereNode.getTranslationController().onFinished(null);
            sphereNode.removeTransformationController(sphereNode.getTranslationController());
        }
        final Node parent = sphereNode.getParent();
        // Points made by add sit under their own anchor node. Detaching the anchor stops ARCore
        // tracking it, and unparenting the anchor node removes the point, link and label under it
        // together.
        if (parent instanceof AnchorNode) {
            final AnchorNode anchorNode = (AnchorNode) parent;
            final Anchor anchor = anchorNode.getAnchor();
            if (null != anchor) {
                anchor.detach();
            }
            anchorNode.setParent(null);
        } else {
            sphereNode.setParent(null);
        }
        return true;
    }

    /**
     * Example: with points A and B placed, adding C anchors it at the hit, drops any inactive
     * points, appends C, links it to B and broadcasts three positions.
     */
    public SphereNode add(
        @NonNull Context context,
        @NonNull Ar ar,
        @NonNull HitResult hitResult,
        @NonNull Scene scene,
        @NonNull TransformationSystem transformationSystem
    ) {
        final Anchor anchor = hitResult.createAnchor();
        final AnchorNode anchorNode = new AnchorNode(anchor);
        anchorNode.setParent(scene);
        // Runs before peekLast so the new point links to the last point still in the scene.
        cleanupInactiveNodes();
        final SphereNode node = createNode(ar, transformationSystem, anchorNode);
        synchronized (nodes) {
            final SphereNode startNode = nodes.peekLast();
            nodes.add(node);
            createLink(context, ar, node, startNode, anchorNode);
        }
        // Sent outside the list lock; broadcast takes the lock itself.
        broadcast();
        return node;
    }

    @Nullable
    public ArPosition[] extract() {
        synchronized (nodes) {
            if (nodes.isEmpty()) return null;
            return nodes.stream().map(SphereNode::getWorldPosition).map(Measurement::toPosition).toArray(ArPosition[]::new);
        }
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    public void onUpdate() {
        // Example: a last send at 10000 ms and now at 10600 ms give 600, under 1000, so nothing is
        // sent even if a point moved; at 11000 ms the pending request goes out.
        if (SystemClock.elapsedRealtime() - lastBroadcast >= THROTTLE_TIME_MILLIS) {
            if (broadcastRequest.get()) {
                broadcast();
            }
        }
    }

    public boolean reset() {
        synchronized (nodes) {
            // An empty path returns false and sends nothing.
            if (nodes.isEmpty()) return false;
            final Iterator<SphereNode> resetIterator = nodes.iterator();
            while (resetIterator.hasNext()) {
                final SphereNode sphereNode = resetIterator.next();
                removeSphereNode(sphereNode);
            }
            nodes.clear();
            // After the clear, this broadcast carries an empty JSON array.
            broadcast();
            return true;
        }
    }

    public void setLocale(@NonNull Locale locale) {
        this.locale = locale;
    }

    public boolean undo() {
        synchronized (nodes) {
            // On an empty list pollLast gives null and removeSphereNode returns false, but the
            // broadcast still goes out.
            final SphereNode lastNode = nodes.pollLast();
            final boolean result = removeSphereNode(lastNode);
            broadcast();
            return result;
        }
    }

    public static void applyLabelRenderable(DistanceNode distance, ViewRenderable viewRenderable) {
        // Priority 5 puts the label after Sceneform's default priority of 4 in draw order.
        viewRenderable.setRenderPriority(5);
        distance.setRenderable(viewRenderable);
    }

    public static ArPosition toPosition(Vector3 position) {
        return new ArPosition(position.x, position.y, position.z);
    }

    /**
     * Returns Void so it fits exceptionally, which needs a value for the failed stage.
     */
    public static Void logLoadFailure(Throwable throwable) {
        Ar.logger.e("Could not load ViewRenderable.", throwable);
        return null;
    }
}
