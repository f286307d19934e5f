package com.lanmezo.gpslocation;

import com.lanmezo.gpslocation.datasource.GpsDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Unscoped: each get() builds a new GpsRepositoryImpl from whatever GpsDatasource the provider
 * supplies.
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
public final class GpsRepositoryImpl_Factory implements Factory<GpsRepositoryImpl> {
    private final Provider<GpsDatasource> gpsDataSourceProvider;

    public GpsRepositoryImpl_Factory(Provider<GpsDatasource> gpsDataSourceProvider) {
        this.gpsDataSourceProvider = gpsDataSourceProvider;
    }

    @Override
    public GpsRepositoryImpl get() {
        // The datasource is requested per call, so sharing depends solely on how its provider is
        // scoped.
        return newInstance(gpsDataSourceProvider.get());
    }

    public static GpsRepositoryImpl_Factory create(
            Provider<GpsDatasource> gpsDataSourceProvider) {
        return new GpsRepositoryImpl_Factory(gpsDataSourceProvider);
    }

    // Direct construction path used by get().
    public static GpsRepositoryImpl newInstance(GpsDatasource gpsDataSource) {
        return new GpsRepositoryImpl(gpsDataSource);
    }
}
