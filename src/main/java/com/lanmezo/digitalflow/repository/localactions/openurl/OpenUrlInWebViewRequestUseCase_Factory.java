/*
 * Supplies OpenUrlInWebViewRequestUseCase objects to Dagger; the use case needs no dependencies,
 * so the factory carries no fields and one shared instance from InstanceHolder serves all callers.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl;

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
public final class OpenUrlInWebViewRequestUseCase_Factory implements Factory<OpenUrlInWebViewRequestUseCase> {
  @Override
  public OpenUrlInWebViewRequestUseCase get() {
    // Delegates to newInstance, returning a distinct use case on each call.
    return newInstance();
  }

  public static OpenUrlInWebViewRequestUseCase_Factory create() {
    // Allocates nothing: the result is the holder's single instance.
    return InstanceHolder.getInstance();
  }

  public static OpenUrlInWebViewRequestUseCase newInstance() {
    return new OpenUrlInWebViewRequestUseCase();
  }

  public static final class InstanceHolder {
    /**
     * Initialised lazily on first access to InstanceHolder.
     */
    private static final OpenUrlInWebViewRequestUseCase_Factory INSTANCE = new OpenUrlInWebViewRequestUseCase_Factory();

    private InstanceHolder() {}

    public static OpenUrlInWebViewRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}
