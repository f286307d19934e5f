/*
 * Builds the JSON:API request body that announces a group of uploaded pictures. Request nests
 * Data, which carries the type upload-picture-groups, attributes taken from one Metadata plus a
 * picture count, and a relationship linking that metadata's use case. Moshi serializes it as data
 * with type, attributes (reference, case-id, count) and relationships (usecase).
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class PictureGroup {
    public static final String TYPE = "upload-picture-groups";

    public static class Request {

        public static class Data {

            public static class Attributes {

                @Json(name = "reference")
                final String reference;

                @Json(name = "case-id")
                final String caseReportId;

                @Json(name = "count")
                final int count;

                /**
                 * Reads the package-visible reference and caseReportId fields of Metadata
                 * directly. The count comes from the caller and is not checked here.
                 */
                public Attributes(@NonNull Metadata metadata, int count) {
                    this.reference = metadata.reference;
                    this.caseReportId = metadata.caseReportId;
                    this.count = count;
                }

                @Override
                @NonNull
                public String toString() {
                    // The parts are joined without separators: count 3 and case id c1 print as
                    // {count:3case-id:c1reference:...}. Moshi does not use this text.
                    return  "{" +
                            "count:" + count +
                            "case-id:" + caseReportId +
                            "reference:" + reference +
                            '}';
                }
            }

            public static class Relationships {

                @Json(name = "usecase")
                final JsonApi.Wrapper<JsonApi.Linkage> usecase;

                public Relationships(@NonNull Metadata metadata) {
                    // The use case id becomes a string by appending an empty string, so 42 becomes
                    // "42", linked under the usecases type.
                    usecase = JsonApi.wrap(JsonApi.Linkage.of(metadata.usecaseId() + "", "usecases"));
                }

                @Override
                @NonNull
                public String toString() {
                    return  "{" +
                            "usecase:" + usecase +
                            '}';
                }
            }

            @Json(name = "type")
            private final String type;

            @Json(name = "attributes")
            private final Attributes attributes;

            @Json(name = "relationships")
            private final Relationships relationships;

            public Data(Metadata metadata, int count) {
                this.type = TYPE;
                this.attributes = new Attributes(metadata, count);
                this.relationships = new Relationships(metadata);
            }

            @Override
            @NonNull
            public String toString() {
                // The printed form leaves out the type field.
                return  "{" +
                        "attributes:" + attributes +
                        "relationships:" + relationships +
                        '}';
            }
        }

        @Json(name = "data")
        final Data data;

        public Request(@NonNull Metadata metadata, int count) {
            this.data = new Data(metadata, count);
        }

        @Override
        @NonNull
        public String toString() {
            return "Request{" +
                    "data:" + data +
                    '}';
        }
    }
}
