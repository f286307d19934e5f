package com.lanmezo.gpslocation.di;

import android.content.Context;
import android.location.LocationManager;

import com.lanmezo.gpslocation.datasource.GpsDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unscoped: each get() pulls a Context, LocationManager and Holder and asks the companion for a
 * new GpsDatasource.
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
public final class GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory implements Factory<GpsDatasource> {
    private final Provider<Context> contextProvider;

    private final Provider<LocationManager> locationManagerProvider;

    private final Provider<Holder> holderProvider;

    public GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory(
            Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
            Provider<Holder> holderProvider) {
        this.contextProvider = contextProvider;
        this.locationManagerProvider = locationManagerProvider;
        this.holderProvider = holderProvider;
    }

    // All three dependencies are resolved in argument order on each call; any provider that throws
    // stops creation before the companion method runs.
    @Override
    public GpsDatasource get() {
        return provideGpsLocationDataSource$GpsLocation_release(contextProvider.get(), locationManagerProvider.get(), holderProvider.get());
    }

    public static GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory create(
            Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
            Provider<Holder> holderProvider) {
        return new GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory(contextProvider, locationManagerProvider, holderProvider);
    }

    // Static form used by get() and by callers that already hold the three dependencies.
    public static GpsDatasource provideGpsLocationDataSource$GpsLocation_release(Context context,
                                                                                 LocationManager locationManager, Holder holder) {
        // A null datasource becomes an exception here, so GpsRepositoryImpl never receives null
        // from this binding.
        return Preconditions.checkNotNullFromProvides(GpsLocationModule.Companion.provideGpsLocationDataSource$lanmezo(context, locationManager, holder));
    }
}
