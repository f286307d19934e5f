/*
 * Dagger factory that builds a MeetingManager from the Context and GpsRepository given by two
 * providers. get() delegates to newInstance, which calls the constructor directly. create() only
 * wraps the two providers in a new factory.
 */
package com.lanmezo.meeting;

import android.content.Context;

import com.lanmezo.gpslocation.GpsRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MeetingManager_Factory implements Factory<MeetingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<GpsRepository> gpsRepositoryProvider;

  public MeetingManager_Factory(Provider<Context> contextProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.gpsRepositoryProvider = gpsRepositoryProvider;
  }

  @Override
  public MeetingManager get() {
    // Both providers are queried on every call and a new MeetingManager is built each time; this
    // class keeps no instance between calls.
    return newInstance(contextProvider.get(), gpsRepositoryProvider.get());
  }

  public static MeetingManager_Factory create(Provider<Context> contextProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    return new MeetingManager_Factory(contextProvider, gpsRepositoryProvider);
  }

  /**
   * Uses the arguments as given, with no null check, so it can be called without any Provider in
   * hand.
   */
  public static MeetingManager newInstance(Context context, GpsRepository gpsRepository) {
    return new MeetingManager(context, gpsRepository);
  }
}
