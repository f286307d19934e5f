/*
 * Keeps the SDK's developer switches in a private preferences file and hands each one out as a
 * lazy preference object that callers read and write directly. Logger verbosity and the API
 * interceptor are anonymous subclasses whose set method writes through to the global logger level
 * or to the shared HTTP logging interceptor. The other four are only stored. Readers such as
 * Utils.applySecureFlag query them when they need them, so a change takes effect at their next
 * read.
 */
package com.lanmezo.universal.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.HttpLoggingInterceptor;

import net.midanex.sdk.util.OldLogger;

/**
 * Persisted developer settings of the SDK. The logger verbosity and the API interceptor are applied
 * when they are set, and again at start when a value was stored before.
 */
public class UniversalSettings {

    private static final String PREFERENCES = "universal_settings";

    @NonNull
    private final LazyEnumPreference<Environment> defaultEnvironment;

    @NonNull
    private final LazyStringPreference apiBaseUrl;

    @NonNull
    private final LazyBooleanPreference networkTraffic;

    @NonNull
    private final LazyBooleanPreference secureScreen;

    @NonNull
    private final LazyIntegerPreference loggerVerbosity;

    @NonNull
    private final LazyBooleanPreference apiInterceptor;

    public UniversalSettings(@NonNull Context context) {
        // The application context makes every instance open the same file, whatever context is
        // passed in.
        final SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);

        defaultEnvironment = new LazyEnumPreference<>(prefs, "default_environment", Environment.class, Environment.PROD);
        apiBaseUrl = new LazyStringPreference(prefs, "api_base_url", null);
        networkTraffic = new LazyBooleanPreference(prefs, "network_traffic", false);
        secureScreen = new LazyBooleanPreference(prefs, "secure_screen", false);
        // The default 5 is only what get returns while nothing is stored. It is never pushed to
        // the logger, because the start-up check below needs a stored key.
        loggerVerbosity = new LazyIntegerPreference(prefs, "logger_verbosity", 5) {
            @Override
            public void set(@Nullable Integer value) {
                super.set(value);
                // Storing comes first. A null value is stored but leaves the logger level as it
                // was, since applyLoggerVerbosity skips null.
                applyLoggerVerbosity(value);
            }
        };
        apiInterceptor = new LazyBooleanPreference(prefs, "api_interceptor", false) {
            @Override
            public void set(@Nullable Boolean value) {
                super.set(value);
                applyApiInterceptor(value);
            }
        };

        // Checking for the key instead of the value stops the defaults from overriding a level set
        // elsewhere when nothing was ever stored.
        if (prefs.contains("logger_verbosity")) {
            applyLoggerVerbosity(loggerVerbosity.get());
        }
        if (prefs.contains("api_interceptor")) {
            applyApiInterceptor(apiInterceptor.get());
        }
    }

    private static void applyLoggerVerbosity(@Nullable Integer value) {
        if (value != null) {
            OldLogger.setGlobalLevel(value);
        }
    }

    private static void applyApiInterceptor(@Nullable Boolean value) {
        // Only Boolean.TRUE turns on full body logging; false and null both switch it to NONE.
        Apis.loggingInterceptor().setLevel(Boolean.TRUE.equals(value) ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
    }

    @NonNull
    public LazyEnumPreference<Environment> defaultEnvironment() {
        return defaultEnvironment;
    }

    @NonNull
    public LazyStringPreference apiBaseUrl() {
        return apiBaseUrl;
    }

    @NonNull
    public LazyBooleanPreference networkTraffic() {
        return networkTraffic;
    }

    @NonNull
    public LazyBooleanPreference secureScreen() {
        return secureScreen;
    }

    @NonNull
    public LazyIntegerPreference loggerVerbosity() {
        return loggerVerbosity;
    }

    @NonNull
    public LazyBooleanPreference apiInterceptor() {
        return apiInterceptor;
    }
}
