/*
 * Constructs a ReferenceDataSourceV3Impl from a ReferenceApiV3 and an Android Context, each taken
 * from its own Provider. get resolves both and forwards them to newInstance, which calls the
 * constructor. The public constructor and create are equivalent ways to obtain the factory. Every
 * get call builds a fresh data source.
 */
package com.lanmezo.session.datasource.reference.v3;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ReferenceDataSourceV3Impl_Factory implements Factory<ReferenceDataSourceV3Impl> {
  private final Provider<ReferenceApiV3> referenceApiProvider;

  private final Provider<Context> contextProvider;

  public ReferenceDataSourceV3Impl_Factory(Provider<ReferenceApiV3> referenceApiProvider,
      Provider<Context> contextProvider) {
    this.referenceApiProvider = referenceApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ReferenceDataSourceV3Impl get() {
    // The API provider is asked before the context provider, so side effects of their get calls
    // run in that order.
    return newInstance(referenceApiProvider.get(), contextProvider.get());
  }

  public static ReferenceDataSourceV3Impl_Factory create(
      Provider<ReferenceApiV3> referenceApiProvider, Provider<Context> contextProvider) {
    return new ReferenceDataSourceV3Impl_Factory(referenceApiProvider, contextProvider);
  }

  public static ReferenceDataSourceV3Impl newInstance(ReferenceApiV3 referenceApi,
      Context context) {
    return new ReferenceDataSourceV3Impl(referenceApi, context);
  }
}
