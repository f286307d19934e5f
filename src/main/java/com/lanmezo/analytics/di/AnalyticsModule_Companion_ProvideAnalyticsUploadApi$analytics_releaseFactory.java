/*
 * Supplies AnalyticsUploadApi from the analytics module's companion object. The factory has no
 * state and no inputs, so create always returns one shared instance held by InstanceHolder. get()
 * and the static provide method both call the module and reject a null result.
 */
package com.lanmezo.analytics.di;

import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory implements Factory<AnalyticsUploadApi> {
  @Override
  public AnalyticsUploadApi get() {
    return provideAnalyticsUploadApi$analytics_release();
  }

  public static AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory create(
      ) {
    return InstanceHolder.getInstance();
  }

  public static AnalyticsUploadApi provideAnalyticsUploadApi$analytics_release() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so a
    // caller never receives a null API.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.Companion.provideAnalyticsUploadApi$lanmezo());
  }

  public static final class InstanceHolder {
    /**
     * The JVM builds this instance once, when InstanceHolder is first used, which makes the first
     * create call the point of construction.
     */
    private static final AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory INSTANCE = new AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory();

    private InstanceHolder() {}

    public static AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory getInstance() {
      return INSTANCE;
    }
  }
}
