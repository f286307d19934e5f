/*
 * Represents a languages element of an included array. IdentityExtractor matches it against the
 * guest-language linkage and puts its code attribute into an ACD usecase hash.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Language implements JsonApi.Included {
    public static final String TYPE = "languages";

    /**
     * Starts as TYPE and keeps whatever value deserialization writes.
     */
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
        @Json(name = "code")
        String code;

        @Json(name = "number")
        int number;
    }
}
