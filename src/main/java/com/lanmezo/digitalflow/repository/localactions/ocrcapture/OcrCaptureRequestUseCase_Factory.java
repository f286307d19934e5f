/*
 * Hands Dagger new OcrCaptureRequestUseCase objects; because the use case takes no constructor
 * arguments, the factory keeps no state and a single instance from InstanceHolder serves every
 * caller.
 */
package com.lanmezo.digitalflow.repository.localactions.ocrcapture;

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
public final class OcrCaptureRequestUseCase_Factory implements Factory<OcrCaptureRequestUseCase> {
  @Override
  public OcrCaptureRequestUseCase get() {
    return newInstance();
  }

  public static OcrCaptureRequestUseCase_Factory create() {
    // Returns the same factory object every time instead of allocating a new one.
    return InstanceHolder.getInstance();
  }

  public static OcrCaptureRequestUseCase newInstance() {
    return new OcrCaptureRequestUseCase();
  }

  public static final class InstanceHolder {
    /**
     * Created once, on first class access, under the JVM's class initialisation lock.
     */
    private static final OcrCaptureRequestUseCase_Factory INSTANCE = new OcrCaptureRequestUseCase_Factory();

    private InstanceHolder() {}

    public static OcrCaptureRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}
