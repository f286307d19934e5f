/*
 * Push payload for KEY "test" that maps the JSON title and content properties; content is exposed
 * as text().
 */
package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

public class Test {

    public static final String KEY = "test";

    @Json(name = "title")
    private String title;
    @Json(name = "content")
    private String text;

    public String text() {
        return text;
    }

    public String title() {
        return title;
    }
}
