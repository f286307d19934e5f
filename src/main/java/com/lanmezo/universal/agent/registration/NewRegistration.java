/*
 * Builds the JSON body for a new session registration, with Moshi's @Json names giving a type, id
 * and attributes object. A Builder collects the auth method, tokens and push token, and it reads
 * the push provider from an Android string resource when it is created. build() then copies those
 * values once into an immutable Attributes. The builder path leaves id null, and only the private
 * two-argument constructor sets it. value() returns that id, and refreshToken() reads the token
 * back out of attributes; together these fulfil the Registration contract.
 */
package com.lanmezo.universal.agent.registration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanmezo.universal.R;
import com.squareup.moshi.Json;

public class NewRegistration extends Registration{

    /**
     * Every instance carries the same constant type string.
     */
    @Json(name = "type")
    public final String type = "sessions";

    @Json(name = "id")
    public String id;

    @Json(name = "attributes")
    public final Attributes attributes;

    /**
     * Maps each auth method to the wire string that ends up in Attributes.authMethod; the builder
     * stores only that string, not the enum.
     */
    public enum AuthMethod{

        Sso("sso"),
        RefreshToken("refresh");

        public final String value;

        AuthMethod(String value){
            this.value=value;
        }
    }

    public static class Builder {
        private String authMethod;
        private String ssoToken;
        private String refreshToken;
        private String type;
        /**
         * There is no setter for this, so every registration the builder produces carries this
         * audience.
         */
        private String audiance = "console.example";
        private String pushNotificationToken;
        private String pushNotificationProvider;

        /**
         * The push provider comes from the google_app_id string resource at this point and stays
         * fixed for the builder's lifetime.
         */
        public Builder(@NonNull Context context){
            this.pushNotificationProvider = context.getString(R.string.google_app_id);
        }

        /**
         * Passing null throws a NullPointerException, because .value is read at once.
         */
        public Builder authMethod(AuthMethod authMethod){
            this.authMethod = authMethod.value;
            return this;
        }
        public Builder refreshToken(String refreshToken){
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder ssoToken(String ssoToken){
            this.ssoToken = ssoToken;
            return this;
        }

        public Builder pushNotificationToken(String pusNotificatoinToken) {
            this.pushNotificationToken = pusNotificatoinToken;
            return this;
        }

        /**
         * Any field that was never set reaches Attributes as null, and none of the values is
         * validated here.
         */
        public NewRegistration build(){
            return new NewRegistration(this);
        }
    }

    /**
     * Leaves id null, so value() returns null for a registration made through the builder.
     */
    private NewRegistration(Builder builder){
        this.attributes = new Attributes(
                builder.authMethod,
                builder.ssoToken,
                builder.refreshToken,
                builder.audiance,
                builder.pushNotificationToken,
                builder.pushNotificationProvider);
    }

    /**
     * Sets id and attributes directly, without going through the Builder.
     */
    private NewRegistration(String id, Attributes attributes) {
        this.id = id;
        this.attributes = attributes;
    }
    @Override
    public String value(){
        return this.id;
    }
    @Override
    public String refreshToken() { return this.attributes.refreshToken;}

    public static class Attributes {

        @Json(name = "authMethod")
        public final String authMethod;
        @Json(name = "ssoToken")
        public final String ssoToken;
        @Json(name = "refreshToken")
        public final String refreshToken;
        @Json(name = "audience")
        public final String audience;
        @Json(name = "pushNotificationToken")
        public final String pushNotificationToken;
        @Json(name = "pushNotificationProvider")
        public final String pushNotificationProvider;

        public Attributes(
                String authMethod,
                String ssoToken,
                String refreshToken,
                String audience,
                String pushNotificationToken,
                String pushNotificationProvider) {
            this.authMethod = authMethod;
            this.ssoToken = ssoToken;
            this.refreshToken = refreshToken;
            this.audience = audience;
            this.pushNotificationToken = pushNotificationToken;
            this.pushNotificationProvider = pushNotificationProvider;
        }
    }
}
