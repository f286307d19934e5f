/*
 * Models the JSON:API identities resource that Moshi reads and writes under the keys named in the
 * Json annotations. An outgoing identity is made in one of two ways: Builder fills the OS version,
 * FCM token and app id, while acceptConsent carries only an accepted consent id. Incoming
 * identities are filled by deserialization. Their Relationships hold the linkages that
 * IdentityExtractor resolves against the response's included array.
 */
package com.lanmezo.universal.agent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.Date;

public class Identity {
    @Json(name = "type")
    String type = "identities";

    @Json(name = "id")
    String id;

    @Json(name = "attributes")
    Attributes attributes;

    /**
     * Produces an identity whose only set attribute is accept-consent, copied from consent.id; id
     * and relationships stay null and type keeps its default.
     */
    public static Identity acceptConsent(@NonNull Consent consent) {
        Identity identity = new Identity();

        identity.attributes = new Attributes();

        identity.attributes.acceptConsent = consent.id;

        return identity;
    }

    @Nullable
    @Json(name = "relationships")
    Relationships relationships;

    /**
     * Reads the builder through its static getters. The OS version is the value of
     * SdkUtilsKt.sdkVersion() turned into a string with String.valueOf.
     */
    private Identity(Builder builder) {
        attributes = new Attributes();
        attributes.osVersion = String.valueOf(SdkUtilsKt.sdkVersion());
        attributes.fcmToken = Builder.getFcmToken(builder);
        attributes.googleAppId = Builder.getGoogleAppId(builder);
    }

    /**
     * Leaves attributes null; acceptConsent creates them itself.
     */
    private Identity() {
    }

    public static class Attributes {
        @Nullable
        @Json(name = "displayname")
        String displayName;

        @Nullable
        @Json(name = "type")
        String type;

        @Nullable
        @Json(name = "login")
        String login;

        @Nullable
        @Json(name = "device")
        String device;

        @Nullable
        @Json(name = "email-address")
        String email;

        @Nullable
        @Json(name = "fcm-token")
        String fcmToken;

        @Nullable
        @Json(name = "language")
        String language;

        @Json(name = "accept-consent")
        @Nullable
        String acceptConsent;

        @Json(name = "phone-number")
        @Nullable
        String phoneNumber;

        /**
         * Serialized under the key reference, not under a key named for the app id.
         */
        @Json(name = "reference")
        @Nullable
        String googleAppId;

        @Json(name = "os-version")
        @Nullable
        String osVersion;

        @Json(name = "require-consent")
        @Nullable
        Boolean requireConsent;

        @Json(name = "connected-at")
        @Nullable
        Date connectedAt;

        @Json(name = "registered-at")
        @Nullable
        Date registeredAt;

        @Json(name = "test")
        @Nullable
        Boolean isTest;

        @Json(name = "recording")
        @Nullable
        Boolean recording;
    }

    /**
     * Collects the FCM token and the app id before build; each setter returns this so calls can be
     * chained.
     */
    public static class Builder {
        private String fcmToken;

        private String googleAppId;

        /**
         * Preloads googleAppId from the google_app_id string resource, so the built identity
         * carries it even if googleAppId is never called; a later googleAppId call replaces it.
         */
        public Builder(@NonNull Context appContext) {
            googleAppId = appContext.getString(R.string.google_app_id);
        }

        public static String getFcmToken(Builder builder) {
            return builder.fcmToken;
        }

        public static String getGoogleAppId(Builder builder) {
            return builder.googleAppId;
        }

        public Identity build() {
            return new Identity(this);
        }

        public Builder fcmToken(String token) {
            this.fcmToken = token;

            return this;
        }

        public Builder googleAppId(String appId) {
            this.googleAppId = appId;

            return this;
        }
    }

    /**
     * Each field holds one linkage, or an array of linkages for usecases, offline-media-usecases
     * and provider-customizations, pointing into the response's included array.
     */
    public static class Relationships {
        @Nullable
        @Json(name = "consent")
        JsonApi.Wrapper<JsonApi.Linkage> consent;

        @Nullable
        @Json(name = "usecases")
        JsonApi.Wrapper<JsonApi.Linkage[]> usecases;

        @Json(name = "guest-product")
        @Nullable
        JsonApi.Wrapper<JsonApi.Linkage> guestProduct;

        @Json(name = "guest-language")
        @Nullable
        JsonApi.Wrapper<JsonApi.Linkage> guestLanguage;

        @Json(name = "guest-location")
        @Nullable
        JsonApi.Wrapper<JsonApi.Linkage> guestLocation;

        @Nullable
        @Json(name = "offline-media-usecases")
        JsonApi.Wrapper<JsonApi.Linkage[]> offlineMediaUsecases;

        @Nullable
        @Json(name = "pincode")
        JsonApi.Wrapper<JsonApi.Linkage> pincode;

        @Nullable
        @Json(name = "provider-customizations")
        JsonApi.Wrapper<JsonApi.Linkage[]> providerCustomizations;
    }
}
