/*
 * Persists agent-related state as JSON strings in a private SharedPreferences file, one key per
 * kind of value, converting with the Moshi instance taken from the Lazy holder. Each load method
 * reads its key and returns null when the key is missing or empty; otherwise it parses the string.
 * On a parse failure it copies the raw string to the same key prefixed with an underscore, removes
 * the original key, logs the exception and returns null. Each save method mirrors a load method:
 * null removes the key, and any other value is serialized, stored and returned unchanged.
 */
package com.lanmezo.universal.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.Lazy;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.lang.reflect.ParameterizedType;
import java.util.List;

class Repository {

    /**
     * Changing this name points the repository at a different preferences file, so values written
     * under the old name are no longer read.
     */
    private static final String SHARED_PREFERENCES_NAME = "universal_agent_2";
    /**
     * Load and save share each key constant, so renaming one makes values already stored under the
     * old key invisible to the load methods.
     */
    private static final String KEY_AGENT = "identity";
    private static final String KEY_CODE = "code";
    private static final String KEY_CONSENT = "consent";
    private static final String KEY_INTEGRATION_SCOPES = "integration_scopes";
    private static final String KEY_USECASES = "usecases";
    private static final String KEY_OFFLINE_MEDIA_USECASES = "offline-media-usecases";
    private static final String KEY_PROVIDER_CUSTOMIZATIONS = "provider_customizations";
    private static final String KEY_AR_OVERLAY_MODELS = "ar_overlay_models";

    @NonNull
    private final SharedPreferences sp;
    @NonNull
    private final Lazy<Moshi> moshi;


    public Repository(@NonNull Context context, @NonNull Lazy<Moshi> moshi) {
        // Uses the application context so the repository does not keep a reference to whatever
        // shorter-lived context was passed in; MODE_PRIVATE keeps the file readable only by this
        // app.
        sp = context.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        this.moshi = moshi;
    }

    @Nullable
    public Agent loadAgent() {
        // A missing key yields null from getString, and TextUtils.isEmpty treats both null and an
        // empty string as absent, so neither reaches the parser.
        final String json = sp.getString(KEY_AGENT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // An adapter obtained from Moshi returns null when the stored text is the JSON literal
        // null, so a null result does not always mean the key was missing.
        try {
            final Agent agent = moshi.get()
                    .adapter(Agent.class)
                    .fromJson(json);
            return agent;
        } catch (Exception e) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following load in the same process already sees the key removed.
            sp.edit()
                    .putString("_" + KEY_AGENT, json)
                    .remove(KEY_AGENT)
                    .apply();
            Universal.logger().e(e);
        }
        return null;
    }

    @Nullable
    public List<ArOverlayModel> loadArOverlayModels() {
        final String json = sp.getString(KEY_AR_OVERLAY_MODELS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Builds the List of ArOverlayModel type at runtime because a generic list type cannot
            // be passed as a class literal; the same pattern serves every list-valued key.
            final ParameterizedType type = Types.newParameterizedType(List.class, ArOverlayModel.class);
            return moshi.get()
                    .<List<ArOverlayModel>>adapter(type)
                    .fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            // The string is kept under _ar_overlay_models and the main key is cleared, as in
            // loadAgent.
            sp.edit()
                    .putString("_" + KEY_AR_OVERLAY_MODELS, json)
                    .remove(KEY_AR_OVERLAY_MODELS)
                    .apply();
        }
        return null;
    }

    @Nullable
    public Code loadCode() {
        final String json = sp.getString(KEY_CODE, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final Code code = moshi.get()
                    .adapter(Code.class)
                    .fromJson(json);
            return code;
        } catch (Exception e) {
            sp.edit()
                    .putString("_" + KEY_CODE, json)
                    .remove(KEY_CODE)
                    .apply();
            Universal.logger().e(e);
        }
        return null;
    }

    @Nullable
    public Consent loadConsent() {
        final String json = sp.getString(KEY_CONSENT, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final Consent consent = moshi.get()
                    .adapter(Consent.class)
                    .fromJson(json);
            return consent;
        } catch (Exception e) {
            sp.edit()
                    .putString("_" + KEY_CONSENT, json)
                    .remove(KEY_CONSENT)
                    .apply();
            Universal.logger().e(e);
        }
        return null;
    }


    @Nullable
    public List<IntegrationScope> loadIntegrationScope() {
        final String json = sp.getString(KEY_INTEGRATION_SCOPES, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The JSON array is parsed into a list of IntegrationScope. If any one element fails
            // to parse, the whole list fails and is quarantined under _integration_scopes.
            final ParameterizedType type = Types.newParameterizedType(List.class, IntegrationScope.class);
            return moshi.get()
                    .<List<IntegrationScope>>adapter(type)
                    .fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            sp.edit()
                    .putString("_" + KEY_INTEGRATION_SCOPES, json)
                    .remove(KEY_INTEGRATION_SCOPES)
                    .apply();
        }
        return null;
    }

    @Nullable
    public List<ProviderCustomization> loadProviderCustomizations() {
        // A stored empty array is not an empty string, so it parses to an empty list and is
        // returned as is rather than turned into null.
        final String json = sp.getString(KEY_PROVIDER_CUSTOMIZATIONS, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final ParameterizedType type = Types.newParameterizedType(List.class, ProviderCustomization.class);
            return moshi.get()
                    .<List<ProviderCustomization>>adapter(type)
                    .fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            sp.edit()
                    .putString("_" + KEY_PROVIDER_CUSTOMIZATIONS, json)
                    .remove(KEY_PROVIDER_CUSTOMIZATIONS)
                    .apply();
        }
        return null;
    }

    @Nullable
    public List<Usecase> loadUsecases() {
        final String json = sp.getString(KEY_USECASES, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            final ParameterizedType type = Types.newParameterizedType(List.class, Usecase.class);
            return moshi.get()
                    .<List<Usecase>>adapter(type)
                    .fromJson(json);
        } catch (Exception e) {
            Universal.logger().e(e);
            sp.edit()
                    .putString("_" + KEY_USECASES, json)
                    .remove(KEY_USECASES)
                    .apply();
        }
        return null;
    }

    @Nullable
    public Agent saveAgent(@Nullable Agent agent) {
        // Passing null deletes the stored agent instead of writing the literal null, so a later
        // loadAgent returns null at the isEmpty check without parsing.
        if (agent == null) {
            sp.edit()
                    .remove(KEY_AGENT)
                    .apply();
            return null;
        }

        // Serialization runs before the edit, so an exception from the adapter propagates and
        // leaves the previously stored agent in place.
        final String json = moshi.get()
                .adapter(Agent.class)
                .toJson(agent);
        // Saving a new value does not touch a _identity backup left by an earlier failed load.
        sp.edit()
                .putString(KEY_AGENT, json)
                .apply();
        return agent;
    }

    @Nullable
    public List<ArOverlayModel> saveArOverlayModels(@Nullable List<ArOverlayModel> models) {

        if (models == null) {
            sp.edit()
                    .remove(KEY_AR_OVERLAY_MODELS)
                    .apply();
            return null;
        }

        // Uses the same parameterized List type as loadArOverlayModels, so the written JSON array
        // reads back with the matching adapter.
        final ParameterizedType type = Types.newParameterizedType(List.class, ArOverlayModel.class);
        final String json = moshi.get()
                .<List<ArOverlayModel>>adapter(type)
                .toJson(models);
        sp.edit()
                .putString(KEY_AR_OVERLAY_MODELS, json)
                .apply();
        return models;
    }

    @Nullable
    public Code saveCode(@Nullable Code code) {
        if (code == null) {
            sp.edit()
                    .remove(KEY_CODE)
                    .apply();
            return null;
        }

        final String json = moshi.get()
                .adapter(Code.class)
                .toJson(code);
        sp.edit()
                .putString(KEY_CODE, json)
                .apply();
        return code;
    }

    @Nullable
    public Consent saveConsent(@Nullable Consent consent) {
        if (consent == null) {
            sp.edit()
                    .remove(KEY_CONSENT)
                    .apply();
            return null;
        }

        final String json = moshi.get()
                .adapter(Consent.class)
                .toJson(consent);
        sp.edit()
                .putString(KEY_CONSENT, json)
                .apply();
        return consent;
    }

    @Nullable
    public List<IntegrationScope> saveIntegrationScope(@Nullable List<IntegrationScope> scope) {

        if (scope == null) {
            sp.edit()
                    .remove(KEY_INTEGRATION_SCOPES)
                    .apply();
            return null;
        }

        // An empty list is serialized as an empty JSON array and stored, unlike null, which
        // removes the key.
        final ParameterizedType type = Types.newParameterizedType(List.class, IntegrationScope.class);
        final String json = moshi.get()
                .<List<IntegrationScope>>adapter(type)
                .toJson(scope);
        sp.edit()
                .putString(KEY_INTEGRATION_SCOPES, json)
                .apply();
        return scope;
    }

    @Nullable
    public List<ProviderCustomization> saveProviderCustomizations(@Nullable List<ProviderCustomization> customizations) {
        if (customizations == null) {
            sp.edit()
                    .remove(KEY_PROVIDER_CUSTOMIZATIONS)
                    .apply();
            return null;
        }

        final ParameterizedType type = Types.newParameterizedType(List.class, ProviderCustomization.class);
        final String json = moshi.get()
                .<List<ProviderCustomization>>adapter(type)
                .toJson(customizations);
        sp.edit()
                .putString(KEY_PROVIDER_CUSTOMIZATIONS, json)
                .apply();
        return customizations;
    }

    @Nullable
    public List<Usecase> saveUsecases(@Nullable List<Usecase> usecases) {
        if (usecases == null) {
            sp.edit()
                    .remove(KEY_USECASES)
                    .apply();
            return null;
        }

        final ParameterizedType type = Types.newParameterizedType(List.class, Usecase.class);
        final String json = moshi.get()
                .<List<Usecase>>adapter(type)
                .toJson(usecases);
        sp.edit()
                .putString(KEY_USECASES, json)
                .apply();
        return usecases;
    }
}
