/*
 * Serialises scene nodes for broadcasting by writing each node's world position as an object with
 * x, y and z fields. A list adapter, built from a Moshi instance that uses this adapter for Node,
 * turns a list of nodes into a JSON array. Reading JSON back is not supported.
 */
package com.lanmezo.extras.ar;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.math.Vector3;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.util.List;

@Keep
public class NodeJsonAdapter extends JsonAdapter<Node> {

    private static final Moshi MOSHI =
        new Moshi.Builder().add(Node.class, new NodeJsonAdapter()).build();

    /**
     * Built once; get hands out this shared instance.
     */
    private static final JsonAdapter<List<? extends Node>> JSON_ADAPTER =
        MOSHI.adapter(Types.newParameterizedType(List.class, Node.class));

    @Nullable
    @Override
    public Node fromJson(@NonNull JsonReader reader) {
        // Only writing is needed, so any attempt to parse nodes throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public void toJson(@NonNull JsonWriter writer, @Nullable Node node) throws IOException {
        if (null == node) {
            writer.nullValue();
        } else {
            // Example: a node at world position (0.1, 0, -0.5) is written as
            // {"x":0.1,"y":0.0,"z":-0.5}.
            final Vector3 pos = node.getWorldPosition();
            writer.beginObject();
            writer.name("x").value(Float.valueOf(pos.x));
            writer.name("y").value(Float.valueOf(pos.y));
            writer.name("z").value(Float.valueOf(pos.z));
            writer.endObject();
        }
    }

    public static JsonAdapter<List<? extends Node>> get() {
        return JSON_ADAPTER;
    }
}
