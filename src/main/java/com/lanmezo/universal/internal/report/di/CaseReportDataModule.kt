/*
 * Tells Dagger which concrete classes satisfy the case report data source and repository
 * interfaces. Each binding adds no object of its own.
 */
package com.lanmezo.universal.internal.report.di

import com.lanmezo.universal.internal.report.CaseReportRepository
import com.lanmezo.universal.internal.report.CaseReportRepositoryImpl
import com.lanmezo.universal.internal.report.data.CaseReportDataSource
import com.lanmezo.universal.internal.report.data.CaseReportDataSourceImpl
import dagger.Binds
import dagger.Module

@Module
abstract class CaseReportDataModule {

    /**
     * The implementation parameter must itself be obtainable from the graph for this binding to
     * resolve.
     */
    @Binds
    internal abstract fun provideCaseReportDataSource(caseReportDataSourceImpl: CaseReportDataSourceImpl): CaseReportDataSource

    @Binds
    internal abstract fun provideCaseReportRepository(caseReportRepositoryImpl: CaseReportRepositoryImpl): CaseReportRepository
}
