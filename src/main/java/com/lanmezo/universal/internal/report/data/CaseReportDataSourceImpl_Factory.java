/*
 * Supplies CaseReportDataSourceImpl objects, which need no dependencies. get builds a new data
 * source on every call, while create always returns the one shared factory.
 */
package com.lanmezo.universal.internal.report.data;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class CaseReportDataSourceImpl_Factory implements Factory<CaseReportDataSourceImpl> {
  @Override
  public CaseReportDataSourceImpl get() {
    return newInstance();
  }

  public static CaseReportDataSourceImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CaseReportDataSourceImpl newInstance() {
    return new CaseReportDataSourceImpl();
  }

  /**
   * Its static field is created by class initialization the first time create reads it.
   */
  private static final class InstanceHolder {
    private static final CaseReportDataSourceImpl_Factory INSTANCE = new CaseReportDataSourceImpl_Factory();
  }
}
