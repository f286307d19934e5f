/*
 * Models an offline media use case as a JSON:API included resource read with Moshi. The id and the
 * fixed type identify it. A nested attributes object carries the name plus, for two input fields
 * (the object ID and the reference), a visibility flag, a mandatory flag, a label and a
 * placeholder. Accessors read through attributes and turn absent Boolean flags into false. Text
 * values pass through unchanged and may be null.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class OfflineMediaUsecase implements JsonApi.Included
{
    public static final String TYPE = "offline-media-usecases";

    @Json(name = "type")
    private final String type;

    @Json(name = "id")
    public final String id;

    @Json(name = "attributes")
    private Attributes attributes;

    /**
     * The constructor leaves attributes null and only deserialization fills it, so the accessors
     * below need an instance read from JSON.
     */
    public OfflineMediaUsecase(@NonNull String id)
    {
        this.type = TYPE;
        this.id = id;
    }

    public boolean isObjectId()
    {
        Boolean value = attributes.isObjectIdVisible;
        // A key missing from the JSON leaves the Boolean null, and unboxing it directly would
        // throw. Null is mapped to false instead; for example, with no "object-id-visible" key,
        // isObjectId returns false.
        return value == null ? false : value;
    }

    public boolean isObjectIdMandatory()
    {
        Boolean value = attributes.isObjectIdMandatory;
        return value == null ? false : value;
    }

    public String objectIdLabel()
    {
        return attributes.objectIdLabel;
    }

    public String objectIdPlaceholder()
    {
        return attributes.objectIdPlaceholder;
    }

    public boolean isReference()
    {
        Boolean value = attributes.isReferenceVisible;
        return value == null ? false : value;
    }

    public boolean isReferenceMandatory()
    {
        Boolean value = attributes.isReferenceMandatory;
        return value == null ? false : value;
    }

    public String referenceLabel()
    {
        return attributes.referenceLabel;
    }

    public String referencePlaceholder()
    {
        return attributes.referencePlaceholder;
    }

    @NonNull
    public String name()
    {
        return attributes.name;
    }

    @NonNull
    @Override
    public String id()
    {
        return id;
    }

    @NonNull
    @Override
    public String type()
    {
        // Returns the constant rather than the field, so the result always equals TYPE whatever
        // type string was read.
        return TYPE;
    }

    public static class Attributes
    {
        /**
         * Boxed Booleans keep an absent key distinct from an explicit false until the accessors
         * collapse both to false.
         */
        @Json(name = "object-id-visible")
        public Boolean isObjectIdVisible;

        @Json(name = "object-id-mandatory")
        public Boolean isObjectIdMandatory;

        @Json(name = "reference-visible")
        public Boolean isReferenceVisible;

        @Json(name = "reference-mandatory")
        public Boolean isReferenceMandatory;

        @Json(name = "name")
        public String name;

        @Json(name = "object-id-label")
        public String objectIdLabel;

        @Json(name = "object-id-placeholder")
        public String objectIdPlaceholder;

        @Json(name = "reference-label")
        public String referenceLabel;

        @Json(name = "reference-placeholder")
        public String referencePlaceholder;
    }
}
