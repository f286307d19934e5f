package com.lanmezo.universal.internal.report.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.universal.internal.report.CaseReportRepository
import dagger.Component

/**
 * Built on top of LanmeZoComponent, so anything that component exposes can be injected into the
 * repository graph.
 */
@Component(dependencies = [LanmeZoComponent::class], modules = [CaseReportDataModule::class])
@CaseReportScope
interface CaseReportComponent {

    val caseReportRepository: CaseReportRepository
}
