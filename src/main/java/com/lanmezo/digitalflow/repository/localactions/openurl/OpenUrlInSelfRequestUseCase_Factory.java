/*
 * Creates OpenUrlInSelfRequestUseCase objects for Dagger from a no-argument constructor, exposing
 * a single stateless factory through the nested holder class.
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
public final class OpenUrlInSelfRequestUseCase_Factory implements Factory<OpenUrlInSelfRequestUseCase> {
  @Override
  public OpenUrlInSelfRequestUseCase get() {
    // Each call constructs a new use case; nothing is cached between calls.
    return newInstance();
  }

  public static OpenUrlInSelfRequestUseCase_Factory create() {
    // Repeated create() calls return the identical factory reference.
    return InstanceHolder.getInstance();
  }

  public static OpenUrlInSelfRequestUseCase newInstance() {
    return new OpenUrlInSelfRequestUseCase();
  }

  public static final class InstanceHolder {
    /**
     * Built during InstanceHolder's class initialisation, which the JVM runs once.
     */
    private static final OpenUrlInSelfRequestUseCase_Factory INSTANCE = new OpenUrlInSelfRequestUseCase_Factory();

    private InstanceHolder() {}

    public static OpenUrlInSelfRequestUseCase_Factory getInstance() {
      return INSTANCE;
    }
  }
}
