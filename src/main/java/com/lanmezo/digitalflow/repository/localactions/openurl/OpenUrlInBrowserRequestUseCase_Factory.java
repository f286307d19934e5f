/*
 * Provides OpenUrlInBrowserRequestUseCase objects to Dagger without any dependencies, so the
 * factory holds no fields and is shared as one instance held in InstanceHolder.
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
public final class OpenUrlInBrowserRequestUseCase_Factory implements Factory<OpenUrlInBrowserRequestUseCase> {
  @Override
  public OpenUrlInBrowserRequestUseCase get() {
    // The factory is shared but its product is not: every get() yields a new use case.
    return newInstance();
  }

  public static OpenUrlInBrowserRequestUseCase_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static OpenUrlInBrowserRequestUseCase newInstance() {
    return new OpenUrlInBrowserRequestUseCase();
  }

  public static final class InstanceHolder {
    /**
     * Lazy holder pattern: this line runs once, when getInstance is first called.
     */
    private static final OpenUrlInBrowserRequestUseCase_Factory INSTANCE = new OpenUrlInBrowserRequestUseCase_Factory();

    private InstanceHolder() {}

    public static OpenUrlInBrowserRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}
