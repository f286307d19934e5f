/*
 * Builds SessionRepositoryImpl instances from a ReferenceDataSource. get takes a data source from
 * the stored Provider and passes it to newInstance, which calls the constructor. Nothing is cached
 * here, so each get call constructs a new repository.
 */
package com.lanmezo.session;

import com.lanmezo.session.datasource.reference.ReferenceDataSource;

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
public final class SessionRepositoryImpl_Factory implements Factory<SessionRepositoryImpl> {
  private final Provider<ReferenceDataSource> referenceDataSourceProvider;

  public SessionRepositoryImpl_Factory(
      Provider<ReferenceDataSource> referenceDataSourceProvider) {
    this.referenceDataSourceProvider = referenceDataSourceProvider;
  }

  @Override
  public SessionRepositoryImpl get() {
    // The data source is resolved on each call and not when the factory is built, so the Provider
    // is touched only when a repository is actually requested.
    return newInstance(referenceDataSourceProvider.get());
  }

  public static SessionRepositoryImpl_Factory create(
      Provider<ReferenceDataSource> referenceDataSourceProvider) {
    return new SessionRepositoryImpl_Factory(referenceDataSourceProvider);
  }

  public static SessionRepositoryImpl newInstance(ReferenceDataSource referenceDataSource) {
    return new SessionRepositoryImpl(referenceDataSource);
  }
}
