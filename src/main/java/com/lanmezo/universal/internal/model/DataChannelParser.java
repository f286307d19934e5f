/*
 * Converts between session and message objects and data channel payloads. UserInfo gathers a
 * client description from the session, the device configuration and the SDK user, and serializes
 * it to JSON with Moshi. Location parses and formats the pipe-delimited
 * "lat:lng|timestamp|accuracy" string. Messaging maps chat messages to and from a JSON object with
 * msg, from and role keys. The outer class can't be instantiated.
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.extensions.UriExtensionsKt;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;

public final class DataChannelParser {

    private DataChannelParser() { }

    public static final class UserInfo {

        @Nullable
        @Json(name = "product")
        private final Integer product;

        @Json(name = "clientMode")
        private final String clientMode;

        @Json(name = "os")
        private final String os;

        @Json(name = "displayname")
        private final String displayName;

        @Json(name = "usecase")
        private final String usecaseId;

        @Json(name = "ip")
        @Nullable
        private final String ip;

        @Json(name = "sixDigits")
        @Nullable
        private final String pincode;

        /**
         * A constant that is serialized as true for every instance.
         */
        @Json(name = "isMobile")
        private final boolean isMobile = true;

        @Json(name = "caseAttendee")
        @Nullable
        private final String caseReportId;

        public UserInfo(@NonNull Context context, @NonNull Session session) {
            clientMode = "mobileApp";
            Usecase usecase = session.usecase;
            usecaseId = usecase.id();

            Integer productId = usecase.productId;
            // Left null when the use case carries no product id.
            product = productId == null ? null : productId;
            // The device class comes from the smallest screen width. 600dp or more gives "apad"
            // and anything less gives "aphone", for example 411dp gives "aphone".
            os = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "apad" : "aphone";

            final User user = Rtcc.instance().user();
            displayName = UriExtensionsKt.getDisplayName(session.config.uri());
            // The ip is null when the SDK has no current user.
            ip = user != null ? user.ip() : null;
            pincode = session.config.pin();
            caseReportId = session.caseReportId();
        }

        @NonNull
        public String toJson() {
            return Moshi.toJson(UserInfo.class, this);
        }
    }

    public static final class Location {

        /**
         * The pattern ends with a zone offset. Locale.US keeps parsing and formatting independent
         * of the device locale.
         */
        public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);

        public final double lat;
        public final double lng;
        public final long timestamp;
        /**
         * The accuracy is -1 when the payload has no accuracy or it isn't a number.
         */
        public final int accuracy;

        @Nullable
        public static Location parse(@Nullable String data) {
            if (TextUtils.isEmpty(data)) {
                return null;
            }

            // Splits on a literal pipe. For example, "48.85:2.35" gives lat 48.85, lng 2.35, the
            // current time as timestamp and an accuracy of -1.
            String[] splitData = data.split("\\|");
            if (splitData.length <= 0) {
                return null;
            }

            // The first segment needs at least two colon-separated parts, and any parts beyond the
            // second are ignored.
            String[] splitCoords = splitData[0].split(":");
            if (splitCoords.length < 2) {
                return null;
            }

            double lat, lng;
            // A failure on either coordinate rejects the whole location.
            try {
                lat = Double.parseDouble(splitCoords[0]);
                lng = Double.parseDouble(splitCoords[1]);
            } catch (Exception ex) {
                return null;
            }

            long timestamp;
            if (splitData.length > 1) {
                try {
                    // An unparsable timestamp falls back to the current time instead of rejecting
                    // the location.
                    timestamp = DATE_FORMAT.parse(splitData[1]).getTime();
                } catch (ParseException e) {
                    timestamp = System.currentTimeMillis();
                    e.printStackTrace();
                }
            } else {
                timestamp = System.currentTimeMillis();
            }

            int accuracy;
            if (splitData.length > 2) {
                try {
                    accuracy = Integer.parseInt(splitData[2]);
                } catch (NumberFormatException e) {
                    accuracy = -1;
                }
            } else {
                accuracy = -1;
            }

            return new Location(lat, lng, timestamp, accuracy);
        }

        public static String format(double lat, double lng, String timestamp, int accuracy) {
            // Coordinates use six decimals and the timestamp string is inserted as given. For
            // example, format(48.8566, 2.3522, ts, 10) gives "48.856600:2.352200|ts|10".
            return String.format(Locale.US, "%.6f:%.6f|%s|%d", lat, lng, timestamp, accuracy);
        }

        public Location(double lat, double lng, long timestamp, int accuracy) {
            this.lat = lat;
            this.lng = lng;
            this.timestamp = timestamp;
            this.accuracy = accuracy;
        }
    }

    public static final class Messaging {

        @Json(name = "msg")
        private final String content;

        @Json(name = "from")
        private final String uid;

        @Json(name = "role")
        private final String role;

        /**
         * A null input, or a null result from Moshi, yields null.
         */
        public static @Nullable Message.Incoming fromJson(@Nullable String json) {
            if (json == null) {
                return null;
            }

            Messaging wrapper = Moshi.fromJson(Messaging.class, json);
            if (wrapper == null) {
                return null;
            }

            return Message.newIncomingMessage()
                .content(wrapper.content)
                .uid(wrapper.uid)
                .role(wrapper.role)
                .build();
        }

        @NonNull
        public static String toJson(@NonNull Message.Outgoing message) {
            // Copies the content, uid and role into the wire object, which serializes under the
            // keys msg, from and role.
            Messaging msg = new Messaging(message.content(), message.uid(), message.role());
            return Moshi.toJson(Messaging.class, msg);
        }

        public Messaging(String content, String uid, String role) {
            this.content = content;
            this.uid = uid;
            this.role = role;
        }
    }
}
