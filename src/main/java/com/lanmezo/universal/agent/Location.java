/*
 * Represents a locations element of an included array. IdentityExtractor matches it against the
 * guest-location linkage and puts its id, not its name, into an ACD usecase hash.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Location implements JsonApi.Included {
    public static final String TYPE = "locations";

    @Json(name = "type")
    String type = TYPE;

    @Json(name = "id")
    String id;

    @Json(name = "attributes")
    Attributes attributes;

    @NonNull
    @Override
    public String id() {
        return this.id;
    }

    @NonNull
    @Override
    public String type() {
        return this.type;
    }

    public static class Attributes {
        @Json(name = "name")
        String name;
    }
}
