/*
 * Dagger-generated provider that builds a CallViewModel.Factory from a session repository and a
 * GPS repository. create wraps the two providers; get resolves them and calls newInstance, which
 * can also be called directly with ready instances.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.gpslocation.GpsRepository;
import com.lanmezo.session.SessionRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CallViewModel_Factory_Factory implements Factory<CallViewModel.Factory> {
  private final Provider<SessionRepository> sessionRepositoryProvider;

  private final Provider<GpsRepository> gpsRepositoryProvider;

  public CallViewModel_Factory_Factory(Provider<SessionRepository> sessionRepositoryProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    this.sessionRepositoryProvider = sessionRepositoryProvider;
    this.gpsRepositoryProvider = gpsRepositoryProvider;
  }

  @Override
  public CallViewModel.Factory get() {
    // Keeps no instance, so each call builds a new Factory from freshly resolved dependencies.
    return newInstance(sessionRepositoryProvider.get(), gpsRepositoryProvider.get());
  }

  public static CallViewModel_Factory_Factory create(
      Provider<SessionRepository> sessionRepositoryProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    return new CallViewModel_Factory_Factory(sessionRepositoryProvider, gpsRepositoryProvider);
  }

  public static CallViewModel.Factory newInstance(SessionRepository sessionRepository,
      GpsRepository gpsRepository) {
    return new CallViewModel.Factory(sessionRepository, gpsRepository);
  }
}
