/*
 * Dagger wiring: requests for the repository and data source interfaces resolve to
 * AnalyticsAgentSessionRepositoryImpl and AgentSessionDataSourceV3Impl, and AgentSessionsApi is
 * built by the injected Retrofit.
 */
package com.lanmezo.analyticsagentsession.di

import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository
import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepositoryImpl
import com.lanmezo.analyticsagentsession.datasource.AgentSessionDataSource
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionDataSourceV3Impl
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionsApi
import dagger.Binds
import dagger.Module
import dagger.Provides
import retrofit2.Retrofit

@Module
internal abstract class AnalyticsAgentSessionModule {

    @Binds
    internal abstract fun provideAnalyticsAgentSessionRepository(
        analyticsRepositoryImpl: AnalyticsAgentSessionRepositoryImpl
    ) : AnalyticsAgentSessionRepository

    @Binds
    internal abstract fun provideAgentSessionDataSource(
        agentSessionDataSourceV3Impl: AgentSessionDataSourceV3Impl
    ): AgentSessionDataSource

    companion object {

        @Provides
        internal fun provideAgentSessionsApi(retrofit: Retrofit): AgentSessionsApi = retrofit.create(AgentSessionsApi::class.java)
    }
}
