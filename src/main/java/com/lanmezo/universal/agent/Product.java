/*
 * Represents a products element of an included array. IdentityExtractor takes the guest product's
 * usecase linkage from Relationships and uses hash-value as the base of the hash it writes into
 * the matching ACD usecase.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Product implements JsonApi.Included {
    public static final String TYPE = "products";

    @Json(name = "type")
    String type = TYPE;

    @Json(name = "id")
    String id;

    @Json(name = "attributes")
    Attributes attributes;

    @Json(name = "relationships")
    Relationships relationships;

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

    public static class Relationships {
        @Json(name = "usecase")
        public JsonApi.Wrapper<JsonApi.Linkage> usecase;
    }

    public static class Attributes {
        @Json(name = "name")
        String name;

        @Json(name = "number")
        int number;

        /**
         * Becomes the ACD usecase's hashValue either unchanged or with the language code and
         * location id appended.
         */
        @Json(name = "hash-value")
        String hashValue;
    }
}
