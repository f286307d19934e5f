/*
 * Supplies CaseReportRepositoryImpl objects built around a data source taken from an injected
 * provider. get asks the provider for a data source on every call and wraps it in a new
 * repository, so nothing is cached here. newInstance does the same construction when the caller
 * already holds a data source.
 */
package com.lanmezo.universal.internal.report;

import com.lanmezo.universal.internal.report.data.CaseReportDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CaseReportRepositoryImpl_Factory implements Factory<CaseReportRepositoryImpl> {
  private final Provider<CaseReportDataSource> caseReportDataSourceProvider;

  public CaseReportRepositoryImpl_Factory(Provider<CaseReportDataSource> caseReportDataSourceProvider) {
    this.caseReportDataSourceProvider = caseReportDataSourceProvider;
  }

  @Override
  public CaseReportRepositoryImpl get() {
    return newInstance(caseReportDataSourceProvider.get());
  }

  /**
   * Static alias for the constructor.
   */
  public static CaseReportRepositoryImpl_Factory create(
      Provider<CaseReportDataSource> caseReportDataSourceProvider) {
    return new CaseReportRepositoryImpl_Factory(caseReportDataSourceProvider);
  }

  public static CaseReportRepositoryImpl newInstance(CaseReportDataSource caseReportDataSource) {
    return new CaseReportRepositoryImpl(caseReportDataSource);
  }
}
