/*
 * Supplies a ReferenceApiV3 by passing a Retrofit instance to a provider method on
 * SessionModule.Companion. On every get, the factory resolves Retrofit from the stored Provider
 * and delegates to the static method. That method rejects a null result so it never reaches the
 * dependants.
 */
package com.lanmezo.session.di;

import com.lanmezo.session.datasource.reference.v3.ReferenceApiV3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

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
public final class SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory implements Factory<ReferenceApiV3> {
  private final Provider<Retrofit> retrofitProvider;

  public SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory(
      Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReferenceApiV3 get() {
    return provideReferenceApiV3$session_release(retrofitProvider.get());
  }

  public static SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory(retrofitProvider);
  }

  public static ReferenceApiV3 provideReferenceApiV3$session_release(Retrofit retrofit) {
    // Delegates to the companion's provideReferenceApiV3$lanmezo. If that returns null,
    // checkNotNullFromProvides throws a NullPointerException in place of returning it.
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.provideReferenceApiV3$lanmezo(retrofit));
  }
}
