/*
 * Represents a provider-customizations element as a name and value pair; IdentityExtractor
 * collects every such element from an identity's included array.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class ProviderCustomization implements JsonApi.Included {
    public static final String TYPE = "provider-customizations";

    @Json(name = "id")
    @NonNull
    final String id;

    @Json(name = "type")
    private final String type;

    @Json(name = "attributes")
    private Attributes attributes;

    /**
     * Sets only id and type. attributes stays null, so name() and value() throw
     * NullPointerException on an instance made this way.
     */
    public ProviderCustomization(@NonNull String id) {
        this.type = TYPE;
        this.id = id;
    }

    @NonNull
    @Override
    public String id() {
        return this.id;
    }

    @NonNull
    public String name() {
        return this.attributes.name;
    }

    @NonNull
    @Override
    public String type() {
        return TYPE;
    }

    public String value() {
        return this.attributes.value;
    }

    public static class Attributes {
        @Json(name = "name")
        String name;

        @Json(name = "value")
        String value;
    }
}
