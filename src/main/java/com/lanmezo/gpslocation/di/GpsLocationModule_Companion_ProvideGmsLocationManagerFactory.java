package com.lanmezo.gpslocation.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unscoped factory for the Holder binding; each get() calls the companion's provides method again.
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
public final class GpsLocationModule_Companion_ProvideGmsLocationManagerFactory implements Factory<Holder> {
    private final Provider<Context> contextProvider;

    public GpsLocationModule_Companion_ProvideGmsLocationManagerFactory(
            Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public Holder get() {
        // Context is fetched per call, so a new Holder may be built each time unless the caller
        // caches it.
        return provideGmsLocationManager(contextProvider.get());
    }

    public static GpsLocationModule_Companion_ProvideGmsLocationManagerFactory create(
            Provider<Context> contextProvider) {
        return new GpsLocationModule_Companion_ProvideGmsLocationManagerFactory(contextProvider);
    }

    // Throws if the companion method returns null, since provides methods must not yield null.
    public static Holder provideGmsLocationManager(Context context) {
        return Preconditions.checkNotNullFromProvides(GpsLocationModule.Companion.provideGmsLocationManager(context));
    }
}
