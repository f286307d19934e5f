/*
 * Builds the JSON:API resource for an AR picture upload. The Builder compresses a Bitmap to JPEG,
 * Base64-encodes it, and adds the case report id with optional coordinates and measures into
 * Attributes. Those Attributes are then wrapped in a resource of type "upload-pictures" with a
 * null id. The @Json names map each field to its payload key.
 */
package com.lanmezo.universal.ar;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.io.ByteArrayOutputStream;

/**
 * Ar Picture Upload request object.
 */
public class ArPictureUpload implements JsonApi.Included {

    /**
     * Serialized as a field so the payload carries the type; type() returns the same constant
     * directly.
     */
    @Json(name = "type") final String type;

    @Json(name = "id") final String id;
    @Override
    @NonNull
    public String id() { return id; }

    @Override
    @NonNull
    public String type() { return "upload-pictures"; }

    @Json(name = "attributes") final Attributes attributes;

    private ArPictureUpload(String id, Attributes attributes) {
        this.type = "upload-pictures";
        this.id = id;
        this.attributes = attributes;
    }

    /**
     * Uploads built on the client carry no id, so this passes null.
     */
    public ArPictureUpload(Attributes attributes) { this(null, attributes); }

    public static class Attributes {
        /**
         * Every upload is tagged with origin "measure"; callers cannot set it.
         */
        @Json(name = "origin") final String origin = "measure";
        @Json(name = "content") final String base64;
        @Json(name = "case-id") final String caseReportId;
        /**
         * When built by the Builder, latitude and longitude are either both set through latLng or
         * both left null.
         */
        @Json(name = "latitude") @Nullable final Double lat;
        @Json(name = "longitude") @Nullable final Double lng;
        @Json(name = "measures") @Nullable final ArPosition[] measures;

        public Attributes(
                @NonNull String base64,
                @NonNull String caseReportId,
                @Nullable Double lat,
                @Nullable Double lng,
                @Nullable ArPosition[] measures
        ) {
            this.base64 = base64;
            this.caseReportId = caseReportId;
            this.lat = lat;
            this.lng = lng;
            this.measures = measures;
        }
    }

    public static class Builder {

        @Nullable private Double lat;
        @Nullable private Double lng;
        @Nullable private ArPosition[] measures;

        @NonNull private final String caseReportId;
        @NonNull private final String base64;

        public Builder(@NonNull String caseReportId, @NonNull Bitmap bitmap) {
            this.caseReportId = caseReportId;
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Quality 90 on a 0–100 scale. Base64.DEFAULT wraps the output with line breaks rather
            // than producing one unbroken string.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            this.base64 = Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
        }

        /**
         * Can be called more than once; each result shares the same encoded string and measures
         * array.
         */
        public ArPictureUpload build() {
            final Attributes attributes = new Attributes(base64, caseReportId, lat, lng, measures);
            return new ArPictureUpload(attributes);
        }

        public Builder latLng(@NonNull Double lat, @NonNull Double lng) {
            this.lat = lat;
            this.lng = lng;
            return this;
        }

        /**
         * Passing null clears measures set by an earlier call.
         */
        public Builder measures(@Nullable ArPosition[] measures) {
            this.measures = measures;
            return this;
        }
    }
}
