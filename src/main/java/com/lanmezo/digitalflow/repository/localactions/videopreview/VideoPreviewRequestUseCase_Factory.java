/*
 * Supplies VideoPreviewRequestUseCase instances, which need no dependencies. create always returns
 * the same factory object from a lazily initialised holder, but get() and newInstance construct a
 * new use case on each call, so holding the factory does not make the use case a singleton.
 */
package com.lanmezo.digitalflow.repository.localactions.videopreview;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class VideoPreviewRequestUseCase_Factory implements Factory<VideoPreviewRequestUseCase> {
  @Override
  public VideoPreviewRequestUseCase get() {
    return newInstance();
  }

  public static VideoPreviewRequestUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoPreviewRequestUseCase newInstance() {
    return new VideoPreviewRequestUseCase();
  }

  // Loading this class is deferred until create() first runs; after that every create() call
  // returns this one INSTANCE.
  public static final class InstanceHolder {
    private static final VideoPreviewRequestUseCase_Factory INSTANCE = new VideoPreviewRequestUseCase_Factory();

    private InstanceHolder() {}
  }
}
