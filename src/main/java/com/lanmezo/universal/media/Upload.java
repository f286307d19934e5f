/*
 * Builds the JSON body for a picture upload, which Moshi writes using the @Json key names. Request
 * holds a single Data object, and Data copies its fields from a Metadata plus the given image
 * string. Some fields are converted on the way: the duration becomes an HH:MM:SS string, the
 * origin enum becomes a lowercase word, a zero coordinate becomes null, and the epoch-millisecond
 * timestamp becomes a "yyyy-MM-dd HH:mm:ss" string.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class Upload {

    public static class Request {

        /**
         * Everything is nested under one key, so the written form is {"uploadPicture": {...}}
         * rather than the Data fields at top level.
         */
        @Json(name = "uploadPicture")
        final Data data;

        public Request(@NonNull Metadata metadata, @NonNull String image) {
            this.data = new Data(metadata, image);
        }

        @Override
        public String toString() {
            return "Request{"
                    + "data=" + data
                    + '}';
        }

        public static class Data {

            private static final String BASE64_ANDROID = "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAACVBMVEWkxjn///+qykWo8KzNAAAAM0lEQVQYlWNgBAIGRkY4BWEzMDEAAbIomA9XwQAHuARQAFgvQgUSSYkAke4AMZH9glcAAER6AHsbcXoqAAAAAElFTkSuQmCC";
            private static final String ELAPSED_TIME_FORMAT = "%02d:%02d:%02d";
            private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

            @Json(name = "usecase")
            final int usecaseId;
            @Json(name = "content")
            final String content;
            @Json(name = "call_duration")
            final String timecode;
            @Json(name = "reference")
            final String reference;
            @Json(name = "case_id")
            final String caseReportId;
            @Json(name = "origin")
            final String origin;
            /**
             * Boxed Double rather than double, so that a missing position can be held as null.
             */
            @Json(name = "latitude")
            final Double lat;
            @Json(name = "longitude")
            final Double lng;
            @Json(name = "timestamp")
            final String timestamp;

            public Data(@NonNull Metadata metadata, @NonNull String image) {
                // metadata.timestamp is read as epoch milliseconds by the Date constructor.
                final Date d = new Date(metadata.timestamp);
                this.usecaseId = metadata.usecaseId;
                this.content = image;
                // The call_duration field always goes out as text from elapsedTime, never as a raw
                // millisecond count.
                this.timecode = elapsedTime(metadata.timecode);
                this.reference = metadata.reference;
                this.caseReportId = metadata.caseReportId;
                this.origin = parseOrigin(metadata.origin);
                // A value of exactly 0 counts as "no position" and is stored as null. Each axis is
                // checked on its own, so lat 0 with lng 12.5 gives null and 12.5.
                this.lat = metadata.lat != 0 ? metadata.lat : null;
                this.lng = metadata.lng != 0 ? metadata.lng : null;
                // DATE_FORMAT sets no time zone, so the string is in the JVM default zone.
                this.timestamp = DATE_FORMAT.format(d);
            }

            /**
             * Splits milliseconds into hours, then the remaining minutes, then the remaining
             * seconds, and drops any leftover milliseconds. Example: 3723456 gives 1 hour; 123456
             * ms remain, giving 2 minutes; 3456 ms remain, giving 3 seconds; the result is
             * "01:02:03". Hours of 100 or more print with more than two digits.
             */
            public static String elapsedTime(long duration) {
                long hours = TimeUnit.MILLISECONDS.toHours(duration);
                long minutes = TimeUnit.MILLISECONDS.toMinutes(duration - TimeUnit.HOURS.toMillis(hours));
                long seconds = TimeUnit.MILLISECONDS.toSeconds(duration - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes));
                return String.format(Locale.US, ELAPSED_TIME_FORMAT, hours, minutes, seconds);
            }

            /**
             * The image content is left out, so logging a Request or Data prints the metadata
             * without the image.
             */
            @Override
            public String toString() {
                return "Data{"
                        + "usecaseId=" + usecaseId
                        + ", origin='" + origin + '\''
                        + ", caseReportId='" + caseReportId + '\''
                        + ", reference='" + reference + '\''
                        + ", lat=" + lat
                        + ", lng=" + lng
                        + ", timestamp='" + timestamp + '\''
                        + ", timecode='" + timecode + '\''
                        + '}';
            }

            public static String parseOrigin(Metadata.Origin origin) {
                // A null origin is mapped to UNKNOWN first, so the switch never sees null.
                // UNKNOWN, and any constant not listed below, falls to default and yields "".
                origin = origin != null ? origin : Metadata.Origin.UNKNOWN;
                switch (origin) {
                    case PHOTO:
                        return "photo";
                    case VIDEO:
                        return "video";
                    case CAMERA:
                        return "camera";
                    case PICTURE:
                        return "picture";
                    case URL:
                        return "url";
                    default:
                        return "";
                }
            }
        }
    }
}
