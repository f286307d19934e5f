/*
 * Push payload with a title and text read from JSON; title() falls back to a fixed default string
 * when the payload has no title.
 */
package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

public class Ping {

    public static final String KEY = "ping";

    @Json(name = "title")
    private String title;
    @Json(name = "text")
    private String text;

    public String text() {
        return text;
    }

    public String title() {
        return title != null ? title : "\uD83D\uDD25 Firebase Cloud Messaging";
    }
}
