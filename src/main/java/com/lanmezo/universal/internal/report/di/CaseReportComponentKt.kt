/*
 * Builds the case report Dagger component from the shared LanmeZo component on first access. It
 * keeps the result only through a weak reference, so once it is garbage collected the next read
 * builds a fresh component.
 */
@file:JvmName("CaseReportComponentKt")

package com.lanmezo.universal.internal.report.di

import com.lanmezo.core.lanmeZoComponent
import java.lang.ref.WeakReference

private var caseReportComponentReference = WeakReference<CaseReportComponent?>(null)

val caseReportComponent: CaseReportComponent
    get() {
        val instance = caseReportComponentReference.get() ?:
            DaggerCaseReportComponent.builder()
                .lanmeZoComponent(lanmeZoComponent)
                .build().also {
                    caseReportComponentReference = WeakReference(it)
                }
        return instance
    }
