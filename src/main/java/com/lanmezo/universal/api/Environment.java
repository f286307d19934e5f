/*
 * Maps backend environments to their API base URLs and resolves an environment from a deep-link
 * Uri or a string by matching each constant's pattern. Null, empty or unmatched input resolves to
 * PROD. Each constant also holds a mutable base URL override that baseUrl() prefers when it is
 * non-empty. Because enum constants are single instances, an override applies app-wide.
 */
package com.lanmezo.universal.api;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.regex.Pattern;

@Keep
@SuppressWarnings("unused")
public enum  Environment {

    /**
     * Declaration order matters because with(String) returns the first match. A host containing
     * "-usppr" also contains "us" and "ppr", so PPR_US must be checked before PROD_US and PPR.
     */
    PPR_US("-usppr", "https://api-usppr.platform.example/api/", 1),
    PROD_US("us", "https://api-us.platform.example/api/", 1),
    PROD("prod", "https://api.platform.example/api/", 0),
    PPR("ppr", "https://api-ppr.platform.example/api/", 0),
    QUALIF("qualif", "https://api-qualif.platform.example/api/", 0);

    //------------------------------------------------
    // Attributes
    //------------------------------------------------

    @NonNull
    private final String value;

    @NonNull
    private final String baseUrl;

    /**
     * Compiled from value the first time with(String) needs it, then kept on the constant.
     */
    private Pattern pattern;
    private int environmentPlatform;

    //------------------------------------------------
    // Constructors
    //------------------------------------------------

    Environment(String stringValue, String baseUrl, int environmentPlatform) {
        this.value = stringValue;
        this.baseUrl = baseUrl;
        this.environmentPlatform = environmentPlatform;
    }

    @Nullable
    private String overrideBaseUrl;

    //------------------------------------------------
    // Getters
    //------------------------------------------------

    @NonNull
    public final String baseUrl() {
        return !TextUtils.isEmpty(overrideBaseUrl) ? overrideBaseUrl : baseUrl;
    }

    public int getEnvironmentPlatform() {
        return environmentPlatform;
    }

    //------------------------------------------------
    // Setters
    //------------------------------------------------

    public void overrideBaseUrl(@NonNull String value) {
        this.overrideBaseUrl = value;
    }

    //------------------------------------------------
    // Constructor helpers
    //------------------------------------------------

    @NonNull
    public static Environment with(@Nullable Uri uri) {
        if(uri == null) {
            return PROD;
        }
        else {
            // A "url" query parameter takes priority over the Uri's host; a Uri with neither
            // yields null, which resolves to PROD.
            String url = uri.getQueryParameter("url");

            return with(url == null ? uri.getHost() : url);
        }
    }

    @NonNull
    public static Environment with(@Nullable String value) {
        if(value == null || value.isEmpty()) {
            return PROD;
        }
        else {
            for(Environment each : values()) {
                if(each.pattern == null) {
                    each.pattern = Pattern.compile(each.value);
                }

                // find() matches anywhere in the input, so a host such as "api-usppr..." matches
                // the "-usppr" pattern.
                if(each.pattern.matcher(value).find()) {
                    return each;
                }
            }

            return PROD;
        }
    }

}
