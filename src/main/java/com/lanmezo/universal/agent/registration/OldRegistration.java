/*
 * Serves as the registration request body built through Builder, and as the response read back
 * from JSON. As a response it exposes its id as the access token and has no refresh token.
 * Attributes is the nested JSON object whose hyphenated keys are set by the @Json names.
 */
package com.lanmezo.universal.agent.registration;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.squareup.moshi.Json;

/**
 * The v2 "authorization-tokens" resource: sent with the temporary token to register, and returned
 * with the authorization token as its id. It has no refresh token, which is how unregistration
 * tells the old flow from the new one.
 */
public class OldRegistration extends RegistrationResponse implements RegistrationRequest {

    /**
     * Fixed resource type sent with every request built here.
     */
    @Json(name = "type")
    String type = "authorization-tokens";

    @Nullable
    @Json(name = "id")
    String id;

    @Nullable
    @Json(name = "attributes")
    Attributes attributes;

    /**
     * Leaves attributes and id null; when the object is read from JSON, its fields are filled
     * afterwards.
     */
    private OldRegistration() {
    }

    /**
     * Copies the builder's values into a fresh Attributes. String.valueOf turns the SDK version
     * into text, so a value of 33 is sent as "33".
     */
    private OldRegistration(@NonNull Builder builder) {
        attributes = new Attributes();
        attributes.temporaryToken = builder.temporaryToken;
        attributes.fcmToken = builder.fcmToken;
        attributes.googleAppId = builder.googleAppId;
        attributes.osVersion = String.valueOf(SdkUtilsKt.sdkVersion());
    }

    /**
     * The server returns the token as the resource id, so a request built locally answers null
     * here until a response replaces it.
     */
    @Nullable
    @Override
    public String accessToken() {
        return id;
    }

    @Nullable
    @Override
    public String refreshToken() {
        return null;
    }

    public static class Attributes {
        @Nullable
        @Json(name = "temporary-token")
        String temporaryToken;

        @Nullable
        @Json(name = "fcm-token")
        String fcmToken;

        /**
         * Serialized as "reference", like the identity's app id.
         */
        @Nullable
        @Json(name = "reference")
        String googleAppId;

        @Nullable
        @Json(name = "os-version")
        String osVersion;
    }

    /**
     * The app id comes from the app's google_app_id string resource.
     */
    public static class Builder {
        /**
         * Setters return the builder for chaining. An unset token stays null, and Moshi leaves it
         * out of the JSON unless nulls are serialized.
         */
        private String temporaryToken;

        private String fcmToken;

        private final String googleAppId;

        /**
         * The app id is read once here. Each build() call yields a new OldRegistration that
         * carries these values.
         */
        public Builder(@NonNull Context context) {
            googleAppId = context.getString(R.string.google_app_id);
        }

        public Builder temporaryToken(String temporaryToken) {
            this.temporaryToken = temporaryToken;
            return this;
        }

        public Builder fcmToken(String fcmToken) {
            this.fcmToken = fcmToken;
            return this;
        }

        public OldRegistration build() {
            return new OldRegistration(this);
        }
    }
}
