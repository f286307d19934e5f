/*
 * Supplies a VideoConverterImpl built from an Android Context taken from the provider on each get;
 * newInstance lets a caller that already holds a Context construct the converter directly.
 */
package com.lanmezo.mediacapture.repo.converter;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class VideoConverterImpl_Factory implements Factory<VideoConverterImpl> {
  private final Provider<Context> contextProvider;

  public VideoConverterImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoConverterImpl get() {
    // Nothing is cached, so every call yields a new converter unless the wiring scopes this
    // factory.
    return newInstance(contextProvider.get());
  }

  public static VideoConverterImpl_Factory create(Provider<Context> contextProvider) {
    return new VideoConverterImpl_Factory(contextProvider);
  }

  public static VideoConverterImpl newInstance(Context context) {
    return new VideoConverterImpl(context);
  }
}
