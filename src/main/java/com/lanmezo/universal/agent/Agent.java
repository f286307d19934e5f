/*
 * Holds an agent's profile, provider settings and credentials, exposed through read-only
 * accessors, with Moshi Json names on the fields for serialization. create() starts an agent from
 * a registration response's token pair and an environment. update(Identity) copies profile
 * attributes, update(Included[]) takes provider settings from the first Provider entry, and
 * updateTokens replaces the token pair. Most updates return this, so calls can be chained after
 * create().
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.Utils;
import com.lanmezo.universal.agent.registration.RegistrationResponse;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.Date;

public class Agent {

    @NonNull
    public static Agent create(@NonNull RegistrationResponse response, @NonNull Environment environment) {
        // Only env and the two tokens are set here. Every other field keeps its default (null,
        // false or 0) until an update call fills it.
        Agent agent = new Agent();
        agent.env = environment;
        agent.token = response.accessToken();
        agent.refreshToken = response.refreshToken();
        return agent;
    }

    @Json(name = "annotations-url")
    @Nullable
    private String annotationsUrl;

    @Json(name = "appId")
    @Nullable
    private String appId;

    @Json(name = "chatTranscript")
    private boolean chatTranscript;

    @Json(name = "deadPartyTimeout")
    private int deadPartyTimeout;

    @Json(name = "email")
    @Nullable
    private String email;

    @Json(name = "env")
    @Nullable
    private Environment env;

    @Json(name = "fcmToken")
    @Nullable
    private String fcmToken;

    @Json(name = "hap")
    @Nullable
    private String hap;

    @Json(name = "language")
    @Nullable
    private String language;

    @Json(name = "connection")
    @Nullable
    private Date lastConnectionDate;

    @Json(name = "login")
    @Nullable
    private String login;

    @Json(name = "name")
    @Nullable
    private String name;

    @Json(name = "phone")
    @Nullable
    private String phone;

    @Json(name = "recording")
    private boolean recording;

    @Json(name = "refreshToken")
    @Nullable
    private String refreshToken;

    @Json(name = "registration")
    @Nullable
    private Date registrationDate;

    @Json(name = "requireConsent")
    private boolean requireConsent;

    @Json(name = "token")
    @Nullable
    private String token;

    @Nullable
    public String annotationsUrl() {
        return annotationsUrl;
    }

    @Nullable
    public String appId() {
        return appId;
    }

    public boolean chatTranscript() {
        return chatTranscript;
    }

    public int deadPartyTimeout() {
        return deadPartyTimeout;
    }

    @Nullable
    public String email() {
        return email;
    }

    @NonNull
    public Environment environment() {
        // A null env, for example from data without an "env" key, falls back to Environment.PROD,
        // so callers never get null.
        return env == null ? Environment.PROD : env;
    }

    @Nullable
    public String fcmToken() {
        return fcmToken;
    }

    @Nullable
    public String hap() {
        return hap;
    }

    @Nullable
    public String language() {
        return language;
    }

    @Nullable
    public Date lastConnectionDate() {
        return lastConnectionDate;
    }

    @Nullable
    public String login() {
        return login;
    }

    @Nullable
    public String name() {
        return name;
    }

    @Nullable
    public String phone() {
        return phone;
    }

    public boolean recording() {
        return recording;
    }

    public boolean requireConsent() {
        return requireConsent;
    }

    @Nullable
    public String refreshToken() {
        return refreshToken;
    }

    @Nullable
    public Date registrationDate() {
        return registrationDate;
    }

    @Nullable
    public String token() {
        return token;
    }

    public Agent update(@NonNull Identity response) {
        final Identity.Attributes attr = response.attributes;
        // Every profile field is overwritten, so an attribute missing from the Identity replaces
        // the stored value with null.
        this.login = attr.login;
        this.name = attr.displayName;
        this.language = attr.language;
        this.email = attr.email;
        this.phone = attr.phoneNumber;
        this.fcmToken = attr.fcmToken;
        this.registrationDate = attr.registeredAt;
        this.lastConnectionDate = attr.connectedAt;
        // Boolean.TRUE.equals turns a null or false attribute into false without unboxing, which
        // avoids a NullPointerException when the attribute is absent.
        this.requireConsent = Boolean.TRUE.equals(attr.requireConsent);
        this.recording = Boolean.TRUE.equals(attr.recording);
        return this;
    }

    public Agent update(@Nullable JsonApi.Included[] included) {
        // A null array leaves the agent unchanged.
        if (included == null) {
            return this;
        }

        // Only the first Provider entry is applied and the loop returns right away, so later
        // Provider entries are ignored. If no entry is a Provider, nothing changes.
        for (JsonApi.Included i : included) {
            if (i instanceof Provider) {
                update((Provider) i);
                return this;
            }
        }
        return this;
    }

    private void update(@NonNull Provider provider) {
        this.annotationsUrl = provider.attributes.annotationsUrl;
        this.appId = provider.attributes.appId;
        // hap is not copied directly. It is derived from the provider's rtccEnv and hapPath
        // through Utils.Companion.extractHap.
        this.hap = Utils.Companion.extractHap(provider.attributes.rtccEnv, provider.attributes.hapPath);
        this.chatTranscript = provider.attributes.chatTranscript;
        // Unlike update(Identity), these fields are copied whenever a Provider is found, even when
        // its attributes hold null, false or 0.
        this.deadPartyTimeout = provider.attributes.deadpartyTimeout;
    }

    /**
     * Replaces both tokens together, so a refresh that yields a null refresh token clears the
     * stored one.
     */
    public Agent updateTokens(@NonNull RegistrationResponse response) {
        this.token = response.accessToken();
        this.refreshToken = response.refreshToken();

        return this;
    }

    public void fcmToken(@Nullable String token) {
        fcmToken = token;
    }

    /**
     * Null is stored as false, the same rule update(Identity) uses.
     */
    public void requireConsent(@Nullable Boolean requireConsent) {
        this.requireConsent = Boolean.TRUE.equals(requireConsent);
    }
}
