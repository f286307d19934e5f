/*
 * Builds the case report graph from a required core component and exposes the repository. The
 * builder must be given a non-null LanmeZoComponent before build. getCaseReportRepository then
 * makes a new data source and a new repository on each call, so callers never share instances
 * through this component.
 */
package com.lanmezo.universal.internal.report.di;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.universal.internal.report.CaseReportRepository;
import com.lanmezo.universal.internal.report.CaseReportRepositoryImpl;
import com.lanmezo.universal.internal.report.data.CaseReportDataSourceImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerCaseReportComponent {
  private DaggerCaseReportComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      // A null is rejected here at once, not when build is called.
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public CaseReportComponent build() {
      // build fails if lanmeZoComponent was never given.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new CaseReportComponentImpl(lanmeZoComponent);
    }
  }

  private static final class CaseReportComponentImpl implements CaseReportComponent {
    private final CaseReportComponentImpl caseReportComponentImpl = this;

    private CaseReportComponentImpl(LanmeZoComponent lanmeZoComponentParam) {

    }

    @Override
    public CaseReportRepository getCaseReportRepository() {
      // No scope is applied, so two calls return two distinct repositories.
      return caseReportRepositoryImpl();
    }

    private CaseReportDataSourceImpl caseReportDataSourceImpl() {
      return new CaseReportDataSourceImpl();
    }

    private CaseReportRepositoryImpl caseReportRepositoryImpl() {
      // The data source is built first and passed to the repository constructor.
      return new CaseReportRepositoryImpl(caseReportDataSourceImpl());
    }
  }
}
