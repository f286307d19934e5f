package com.lanmezo.gpslocation.di;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unscoped: every get() asks the companion for a LocationManager using the current Context.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
        "unchecked",
        "rawtypes",
        "KotlinInternal",
        "KotlinInternalInJava",
        "cast",
        "deprecation",
        "nullness:initialization.field.uninitialized"
})
public final class GpsLocationModule_Companion_ProvideLocationManagerFactory implements Factory<LocationManager> {
    private final Provider<Context> contextProvider;

    public GpsLocationModule_Companion_ProvideLocationManagerFactory(
            Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public LocationManager get() {
        // Context is resolved lazily on each call.
        return provideLocationManager(contextProvider.get());
    }

    public static GpsLocationModule_Companion_ProvideLocationManagerFactory create(
            Provider<Context> contextProvider) {
        return new GpsLocationModule_Companion_ProvideLocationManagerFactory(contextProvider);
    }

    // Throws if the companion method returns null instead of passing null to dependents such as
    // the datasource factory.
    public static LocationManager provideLocationManager(Context context) {
        return Preconditions.checkNotNullFromProvides(GpsLocationModule.Companion.provideLocationManager(context));
    }
}
