/*
 * Represents an integrations element of an included array, exposing its id and its name attribute.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class IntegrationScope implements JsonApi.Included {
    public static final String TYPE = "integrations";

    @Json(name = "type")
    private final String type;

    @Json(name = "id")
    private String id;

    @Json(name = "attributes")
    private Attributes attributes;

    /**
     * Sets type for serialization; type() itself always returns the constant.
     */
    public IntegrationScope() {
        this.type = TYPE;
    }

    @NonNull
    @Override
    public String id() {
        return this.id;
    }

    @NonNull
    @Override
    public String type() {
        return TYPE;
    }

    /**
     * Reads attributes, which the constructor never sets, so a constructed instance throws
     * NullPointerException here.
     */
    @NonNull
    public String name() {
        return this.attributes.name;
    }

    public static class Attributes {
        @Json(name = "name")
        String name;
    }
}
