/*
 * Supplies MediaCaptureRequestUseCase objects to Dagger from a constructor with no dependencies,
 * so one shared factory is enough and is handed out through a lazily loaded holder class.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class MediaCaptureRequestUseCase_Factory implements Factory<MediaCaptureRequestUseCase> {
  @Override
  public MediaCaptureRequestUseCase get() {
    // Nothing is cached here: each get() constructs a new use case.
    return newInstance();
  }

  public static MediaCaptureRequestUseCase_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static MediaCaptureRequestUseCase newInstance() {
    return new MediaCaptureRequestUseCase();
  }

  public static final class InstanceHolder {
    /**
     * Initialised when InstanceHolder is first touched, which the JVM does once and thread-safely.
     */
    private static final MediaCaptureRequestUseCase_Factory INSTANCE = new MediaCaptureRequestUseCase_Factory();

    private InstanceHolder() {}

    public static MediaCaptureRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}
