/*
 * Maps one JSON:API included resource of type ar-overlay-models, using Moshi field names. Every
 * getter except id and type reads through the nested Attributes, and those attributes are filled
 * only by deserialization. On an instance built with the constructor, attributes is null and those
 * getters throw NullPointerException.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.List;

public class ArOverlayModel implements JsonApi.Included {

    public static final String TYPE = "ar-overlay-models";

    @Json(name = "id")
    private String id;

    @Json(name = "type")
    private final String type;

    @Json(name = "attributes")
    private Attributes attributes;

    /**
     * type is set to TYPE so that a serialized instance carries the resource type.
     */
    public ArOverlayModel(@NonNull String id) {
        this.type = TYPE;
        this.id = id;
    }

    public String configuration() {
        return attributes.configuration;
    }

    @Override
    @NonNull
    public String id() {
        return id;
    }

    @NonNull
    public String name() {
        return attributes.name;
    }

    public String sessionTimeout() {
        return attributes.sessionTimeout;
    }

    @Override
    @NonNull
    public String type() {
        return TYPE;
    }

    /**
     * Returns the objects list as parsed; it is null if the JSON had no objects field.
     */
    public List<MicroServiceObject> value() {
        return attributes.objects;
    }

    public static class Attributes {

        @Json(name = "name")
        String name;

        @Json(name = "session-timeout")
        String sessionTimeout;

        @Json(name = "objects")
        List<MicroServiceObject> objects;

        @Json(name = "configuration")
        String configuration;
    }
}
