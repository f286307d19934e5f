/*
 * Three Moshi payload shapes for pincode push messages, each pairing a KEY string with a single id
 * read from the JSON "id" property.
 */
package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

public class Code {

    /**
     * Resent, Created and Destroyed are identical in shape and differ only in their KEY value.
     */
    public static class Resent {
        public static final String KEY = "pincode-resent";
        @Json(name = "id")
        private String id;
        public String id() {
            return id;
        }
    }

    public static class Created {
        public static final String KEY = "pincode-created";
        @Json(name = "id")
        private String id;
        public String id() {
            return id;
        }
    }

    public static class Destroyed {
        public static final String KEY = "pincode-destroyed";
        @Json(name = "id")
        private String id;
        public String id() {
            return id;
        }
    }
}
