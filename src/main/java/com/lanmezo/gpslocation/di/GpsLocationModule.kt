package com.lanmezo.gpslocation.di

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationServices
import com.lanmezo.gpslocation.GpsRepository
import com.lanmezo.gpslocation.GpsRepositoryImpl
import com.lanmezo.gpslocation.datasource.GpsDatasource
import com.lanmezo.gpslocation.datasource.GpsGmsDatasourceImpl
import com.lanmezo.gpslocation.datasource.GpsNativeDatasourceImpl
import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * Dagger bindings of the GPS location source: the fused provider when Play services are there,
 * else the platform LocationManager.
 */
@Module
abstract class GpsLocationModule {
    @Binds
    internal abstract fun bindGpsRepository(gpsRepositoryImpl: GpsRepositoryImpl): GpsRepository

    companion object {
        @Provides
        fun provideLocationManager(context: Context): LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        @Provides
        fun provideGmsLocationManager(context: Context): Holder =
            Holder(LocationServices.getFusedLocationProviderClient(context))

        @Provides
        internal fun provideGpsLocationDataSource(
            context: Context,
            locationManager: LocationManager,
            holder: Holder,
        ): GpsDatasource =
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                GpsGmsDatasourceImpl(context, locationManager, holder.fusedLocationManager)
            } else {
                GpsNativeDatasourceImpl(locationManager, context)
            }
    }
}
