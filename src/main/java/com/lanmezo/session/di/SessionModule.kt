/*
 * Wires the session layer into Dagger. The reference data source and session repository interfaces
 * are bound to their implementations, and the reference API is created from an injected Retrofit
 * instance.
 */
package com.lanmezo.session.di

import com.lanmezo.session.SessionRepository
import com.lanmezo.session.SessionRepositoryImpl
import com.lanmezo.session.datasource.reference.ReferenceDataSource
import com.lanmezo.session.datasource.reference.v3.ReferenceApiV3
import com.lanmezo.session.datasource.reference.v3.ReferenceDataSourceV3Impl

import dagger.Binds
import dagger.Module
import dagger.Provides

import retrofit2.Retrofit

@Module
abstract class SessionModule {

    @Binds
    internal abstract fun provideReferenceDataSource(referenceDataSource: ReferenceDataSourceV3Impl) : ReferenceDataSource

    @Binds
    internal abstract fun provideSessionRepository(sessionRepositoryImpl: SessionRepositoryImpl) : SessionRepository

    companion object {

        /**
         * Kept in the companion object so Dagger can call this concrete provider without an
         * instance of the abstract module.
         */
        @Provides
        internal fun provideReferenceApiV3(retrofit: Retrofit): ReferenceApiV3 =
            retrofit.create(ReferenceApiV3::class.java)
    }
}
