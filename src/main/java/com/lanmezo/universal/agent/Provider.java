/*
 * Maps a providers element of an included array to its id and to attributes that Moshi reads from
 * the keys named in the Json annotations. Beyond those attributes, the class exposes only id and
 * type.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Provider implements JsonApi.Included {
    public static final String TYPE = "providers";

    @Json(name = "type")
    String type = TYPE;

    @Json(name = "id")
    String id;

    @Json(name = "attributes")
    Attributes attributes;

    @NonNull
    @Override
    public String id() {
        return this.id;
    }

    @NonNull
    @Override
    public String type() {
        return this.type;
    }

    public static class Attributes {
        @Json(name = "webapp-id")
        String appId;

        @Json(name = "name")
        String name;

        @Json(name = "annotations-url")
        String annotationsUrl;

        /**
         * Primitive fields stay false or 0 when their key is absent.
         */
        @Json(name = "chat")
        boolean chat;

        @Json(name = "chat-transcript")
        boolean chatTranscript;

        @Json(name = "deadparty-timeout")
        int deadpartyTimeout;

        @Json(name = "hap-path")
        String hapPath;

        @Json(name = "ocr-transcript")
        boolean ocrTranscript;

        @Json(name = "rtcc-env")
        String rtccEnv;
    }
}
