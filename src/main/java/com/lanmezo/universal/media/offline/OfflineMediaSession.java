/*
 * Builds the JSON:API-style body sent to create an offline media session. Request wraps a Data
 * object whose type is always "offlineMediaSessions". Its attributes carry the reference, object
 * id and file count, and its relationships link to the usecase. Moshi's @Json annotations fix the
 * serialized field names, and the toString methods give a readable form of the same nesting.
 */
package com.lanmezo.universal.media.offline;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class OfflineMediaSession {

    public static class Request {

        public Request(int filesCount, String usecase, String reference, String objectId) {
            data = new Data(filesCount, usecase, reference, objectId);
        }

        /**
         * Serialized as the top-level "data" member, so the body takes the shape {"data": {...}}.
         */
        @Json(name = "data") final Data data;

        @NonNull
        @Override
        public String toString() {
            return "Request{" +
                    "data:" + data +
                    '}';
        }

        public static class Data {

            public Data(int filesCount, String usecase, String reference, String objectId) {
                // The usecase goes into relationships as a link, not into attributes like the
                // other values.
                this.attributes = new Attributes(filesCount, reference, objectId);
                this.relationships = new Relationships(usecase);
            }

            /**
             * Always taken from TYPE, so every request names the same resource type. toString
             * leaves it out.
             */
            @Json(name = "type") private final String type = TYPE;
            @Json(name = "attributes") private final Attributes attributes;
            @Json(name = "relationships") private final Relationships relationships;

            @NonNull
            @Override
            public String toString() {
                return "{" +
                        "attributes:" + attributes +
                        "relationships:" + relationships +
                        '}';
            }

            public static class Attributes {

                public Attributes(int filesCount, String reference, String objectId) {
                    this.reference = reference;
                    this.objectId = objectId;
                    this.filesCount = filesCount;
                }

                @Json(name = "reference") final String reference;
                /**
                 * Serialized under the name "objId", not the Java field name.
                 */
                @Json(name = "objId") final String objectId;
                /**
                 * Number of files the session will receive, taken from the size of the URI list.
                 */
                @Json(name = "filesCount") final int filesCount;

                @NonNull
                @Override
                public String toString() {
                    return "{" +
                            "filesCount:" + filesCount +
                            "objId:" + objectId +
                            "reference:" + reference +
                            '}';
                }
            }

            public static class Relationships {

                public Relationships(String usecase) {
                    // Turns the usecase id into a linkage of type "offlineMediaUsecases" and wraps
                    // it as JsonApi requires.
                    this.usecase = JsonApi.wrap(JsonApi.Linkage.of(usecase, "offlineMediaUsecases"));
                }

                @Json(name = "usecase") final JsonApi.Wrapper<JsonApi.Linkage> usecase;

                @NonNull
                @Override
                public String toString() {
                    return "{" +
                            "usecase:" + usecase +
                            '}';
                }
            }
        }
    }

    /**
     * Resource type name written into every Data object.
     */
    public static final String TYPE = "offlineMediaSessions";
}
