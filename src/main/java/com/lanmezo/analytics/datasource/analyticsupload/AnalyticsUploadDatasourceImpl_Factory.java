/*
 * Dagger factory for AnalyticsUploadDatasourceImpl. It keeps a provider of AnalyticsUploadApi and
 * reads from it on each get() call. Each call builds a new datasource through newInstance, which
 * can also be used directly with an existing API object.
 */
package com.lanmezo.analytics.datasource.analyticsupload;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AnalyticsUploadDatasourceImpl_Factory implements Factory<AnalyticsUploadDatasourceImpl> {
  private final Provider<AnalyticsUploadApi> analyticsUploadApiProvider;

  public AnalyticsUploadDatasourceImpl_Factory(
      Provider<AnalyticsUploadApi> analyticsUploadApiProvider) {
    this.analyticsUploadApiProvider = analyticsUploadApiProvider;
  }

  @Override
  public AnalyticsUploadDatasourceImpl get() {
    // Every call asks the provider again, so what the datasource gets depends on how that provider
    // is bound.
    return newInstance(analyticsUploadApiProvider.get());
  }

  public static AnalyticsUploadDatasourceImpl_Factory create(
      Provider<AnalyticsUploadApi> analyticsUploadApiProvider) {
    return new AnalyticsUploadDatasourceImpl_Factory(analyticsUploadApiProvider);
  }

  public static AnalyticsUploadDatasourceImpl newInstance(AnalyticsUploadApi analyticsUploadApi) {
    return new AnalyticsUploadDatasourceImpl(analyticsUploadApi);
  }
}
