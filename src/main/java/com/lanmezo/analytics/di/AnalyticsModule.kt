/*
 * Dagger wiring for the analytics upload path: the interfaces bind to their implementations, and
 * the Retrofit API is built here with a Gson converter and a default OkHttp client.
 */
package com.lanmezo.analytics.di

import com.lanmezo.analytics.AnalyticsRepository
import com.lanmezo.analytics.AnalyticsRepositoryImpl
import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource
import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadApi
import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadDatasourceImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
abstract class AnalyticsModule {

    @Binds
    internal abstract fun provideAnalyticsUploadDatasource(analyticsUploadDatasourceImpl: AnalyticsUploadDatasourceImpl): AnalyticsUploadDatasource

    @Binds
    internal abstract fun provideAnalyticsRepository(analyticsRepositoryImpl: AnalyticsRepositoryImpl): AnalyticsRepository

    companion object {

        @Provides
        internal fun provideAnalyticsUploadApi(): AnalyticsUploadApi {
            // The provider is unscoped, so each injection builds a new client and Retrofit
            // instance; the base URL matters only when a caller passes a relative @Url.
            return Retrofit.Builder()
                .baseUrl("https://uploads.example")
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpClient.Builder()
                    .build()
                ).build()
                .create(AnalyticsUploadApi::class.java)
        }
    }
}
