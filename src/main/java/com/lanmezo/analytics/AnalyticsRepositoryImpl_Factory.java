/*
 * Dagger factory that builds an AnalyticsRepositoryImpl around an AnalyticsUploadDatasource.
 * create only wraps the provider and resolves nothing. Each get() asks the provider for a
 * datasource and hands it to newInstance, so every call makes a new repository. newInstance is the
 * same constructor call for callers that already hold a datasource.
 */
package com.lanmezo.analytics;

import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AnalyticsRepositoryImpl_Factory implements Factory<AnalyticsRepositoryImpl> {
  private final Provider<AnalyticsUploadDatasource> analyticsUploadDatasourceProvider;

  public AnalyticsRepositoryImpl_Factory(
      Provider<AnalyticsUploadDatasource> analyticsUploadDatasourceProvider) {
    this.analyticsUploadDatasourceProvider = analyticsUploadDatasourceProvider;
  }

  @Override
  public AnalyticsRepositoryImpl get() {
    // The datasource is fetched only when get() runs, so a failing provider fails here and not in
    // create.
    return newInstance(analyticsUploadDatasourceProvider.get());
  }

  public static AnalyticsRepositoryImpl_Factory create(
      Provider<AnalyticsUploadDatasource> analyticsUploadDatasourceProvider) {
    return new AnalyticsRepositoryImpl_Factory(analyticsUploadDatasourceProvider);
  }

  public static AnalyticsRepositoryImpl newInstance(
      AnalyticsUploadDatasource analyticsUploadDatasource) {
    return new AnalyticsRepositoryImpl(analyticsUploadDatasource);
  }
}
