/*
 * Models a temporary-tokens resource whose type, id and attributes fields are named for JSON
 * through Moshi's @Json annotation; in code it is built only through static factories. sms and
 * email create a token with a null id and attributes carrying media, recipient and an optional
 * country code. resend reuses an existing token's id with attributes holding only the action
 * resend. The accessors read through to the nested Attributes, so media() and recipient() return
 * null on a token made by resend.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.Transient;
import com.squareup.moshi.Json;

public class TemporaryToken {

    @Json(name = "type")
    final String type;
    @Json(name = "id")
    final String id;
    @Json(name = "attributes")
    final Attributes attributes;
    @Transient
    boolean isResent;

    private TemporaryToken(String id, Attributes attributes) {
        // Fixed for every token built by these factories, whatever the media.
        this.type = "temporary-tokens";
        this.id = id;
        this.attributes = attributes;
    }

    public static TemporaryToken sms(@NonNull String recipient) {
        return sms(recipient, null);
    }

    public static TemporaryToken sms(@NonNull String recipient, @Nullable String countryCode) {
        return new TemporaryToken(null, new Attributes(Media.SMS, recipient, countryCode));
    }

    public static TemporaryToken email(@NonNull String recipient) {
        return new TemporaryToken(null, new Attributes(Media.EMAIL, recipient, null));
    }

    public static TemporaryToken resend(TemporaryToken token) {
        // Only the id is taken from the given token; media, recipient and country code are left
        // null in the new attributes.
        return new TemporaryToken(token.id(), new Attributes("resend"));
    }

    public String id() {
        return id;
    }

    public boolean isResent() {
        return isResent;
    }

    public Media media() {
        return attributes.media;
    }

    public String recipient() {
        return attributes.recipient;
    }

    public enum Media {
        @Json(name = "sms")
        SMS,
        @Json(name = "email")
        EMAIL
    }

    public static class Attributes {
        @Json(name = "media")
        final Media media;
        @Json(name = "recipient")
        final String recipient;
        @Json(name = "country-code")
        final String countryCode;
        @Json(name = "action")
        final String action;

        public Attributes(Media media, String recipient, String countryCode) {
            this.media = media;
            this.recipient = recipient;
            this.countryCode = countryCode;
            this.action = null;
        }

        public Attributes(String action) {
            this.media = null;
            this.recipient = null;
            this.countryCode = null;
            this.action = action;
        }
    }
}
