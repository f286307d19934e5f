/*
 * Builds the body of a picture-upload request in a JSON:API-like shape that Moshi serializes
 * through the @Json names. A Request holds one Data, whose type is fixed to "upload-pictures".
 * Attributes copies fields from a Metadata plus the encoded content, and Relationships links the
 * use case and upload group by id. Attributes also turns the Metadata origin enum into a lowercase
 * word and its millisecond timestamp into a "yyyy-MM-dd HH:mm:ss" string. Every field is final and
 * set once in a constructor.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Models for uploading pictures to the cloud via the api.
 * <p>
 * type: "upload-pictures"
 * attributes: content, origin, case-id, reference, number, latitude, longitude, timestamp
 */
class UploadPicture {

    public static final String TYPE = "upload-pictures";

    public UploadPicture() {}

    public static class Request {

        @Json(name = "data")
        public final Data data;

        /**
         * Content and metadata go straight to Data, which builds both attributes and relationships
         * from the same Metadata.
         */
        public Request(@NonNull final Metadata metadata, @NonNull final String content) {
            this.data = new Data(metadata, content);
        }

        @Override
        public String toString() {
            return "Request{"
                    + "data=" + data
                    + '}';
        }

        public static class Data {

            /**
             * Initialized inline rather than in the constructor, so every serialized Data carries
             * "upload-pictures".
             */
            @Json(name = "type")
            private final String type = UploadPicture.TYPE;

            @Json(name = "attributes")
            private final Attributes attributes;

            @Json(name = "relationships")
            private final Relationships relationships;

            public Data(Metadata metadata, @NonNull String content) {
                this.attributes = new Attributes(metadata, content);
                this.relationships = new Relationships(metadata);
            }

            public static class Relationships {

                @Json(name = "usecase")
                public final JsonApi.Wrapper<JsonApi.Linkage> usecase;

                @Json(name = "group")
                public final JsonApi.Wrapper<JsonApi.Linkage> group;

                public Relationships(@NonNull final Metadata metadata) {
                    // Appending "" turns each id into its string form for the linkage, so an id of
                    // 42 is sent as "42".
                    this.usecase = JsonApi.wrap(
                            JsonApi.Linkage.of(metadata.usecaseId() + "", "usecases")
                    );
                    this.group = JsonApi.wrap(
                            JsonApi.Linkage.of(metadata.cloudGroup + "", "upload-picture-groups")
                    );
                }

                @Override
                @NonNull
                public String toString() {
                    return "{"
                            + "group:" + group
                            + "usecase:" + usecase
                            + '}';
                }

            }

            public static class Attributes {

                /**
                 * No time zone is set, so dates are formatted in the device's default zone; this
                 * one instance is shared by every Attributes.
                 */
                private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                @Json(name = "content")
                public final String content;

                @Json(name = "origin")
                public final String origin;

                @Json(name = "case-id")
                public final String caseReportId;

                @Json(name = "reference")
                public final String reference;

                @Json(name = "number")
                public final int number;

                @Json(name = "latitude")
                public final Double lat;

                @Json(name = "longitude")
                public final Double lng;

                @Json(name = "timestamp")
                public final String timestamp;

                public Attributes(@NonNull final Metadata metadata, @NonNull String content) {
                    // The Date constructor reads metadata.timestamp as milliseconds since the
                    // epoch, so 0 formats as "1970-01-01 00:00:00" when the default zone is UTC.
                    final Date date = new Date(metadata.timestamp);
                    this.content = content;
                    // A null origin comes out as the empty string.
                    this.origin = parseOrigin(metadata.origin);
                    this.caseReportId = metadata.caseReportId;
                    this.reference = metadata.reference;
                    this.number = metadata.number;
                    this.lat = metadata.lat;
                    this.lng = metadata.lng;
                    this.timestamp = DATE_FORMAT.format(date);
                }

                private static final String ELAPSED_TIME_FORMAT = "%02d:%02d:%02d";

                /**
                 * Removes whole hours before counting minutes, and both before counting seconds,
                 * so minutes and seconds stay below 60. For example, 3,723,500 ms gives 1 h, 2 min
                 * and 3 s, and the leftover 500 ms is dropped, producing "01:02:03". Hours have no
                 * cap, so 100 hours gives "100:00:00".
                 */
                public static String elapsedTime(long time) {
                    final long hours = TimeUnit.MILLISECONDS.toHours(time);
                    final long minutes = TimeUnit.MILLISECONDS.toMinutes(time - TimeUnit.HOURS.toMillis(hours));
                    final long seconds = TimeUnit.MILLISECONDS.toSeconds(time - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
                    return String.format(Locale.US, ELAPSED_TIME_FORMAT, hours, minutes, seconds);
                }

                public static String parseOrigin(Metadata.Origin origin) {
                    // Null is mapped to UNKNOWN first because switching on a null enum throws
                    // NullPointerException.
                    if (origin == null) {
                        origin = Metadata.Origin.UNKNOWN;
                    }

                    switch (origin) {
                        // Default shares the UNKNOWN branch, so any constant not listed below also
                        // yields "".
                        default:
                        case UNKNOWN:
                            return "";
                        case URL:
                            return "url";
                        case PICTURE:
                            return "picture";
                        case VIDEO:
                            return "video";
                        case PHOTO:
                            return "photo";
                        case CAMERA:
                            return "camera";
                    }
                }

                @Override
                public String toString() {
                    // Lists every attribute except content.
                    return "Data{"
                            + ", origin='" + origin + '\''
                            + ", caseReportId='" + caseReportId + '\''
                            + ", reference='" + reference + '\''
                            + ", number='" + number + '\''
                            + ", lat=" + lat
                            + ", lng=" + lng
                            + ", timestamp='" + timestamp + '\''
                            + '}';
                }

            }

        }

    }

}
