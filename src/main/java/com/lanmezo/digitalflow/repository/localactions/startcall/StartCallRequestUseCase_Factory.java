/*
 * Supplies StartCallRequestUseCase instances, which take no dependencies. create hands out one
 * shared factory object held in a lazily initialised holder class, while get() and newInstance
 * still build a fresh use case on every call.
 */
package com.lanmezo.digitalflow.repository.localactions.startcall;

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
public final class StartCallRequestUseCase_Factory implements Factory<StartCallRequestUseCase> {
  @Override
  public StartCallRequestUseCase get() {
    return newInstance();
  }

  public static StartCallRequestUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StartCallRequestUseCase newInstance() {
    return new StartCallRequestUseCase();
  }

  // The JVM initialises this nested class, and with it INSTANCE, only on first use of create();
  // the private constructor keeps it from being instantiated.
  public static final class InstanceHolder {
    private static final StartCallRequestUseCase_Factory INSTANCE = new StartCallRequestUseCase_Factory();

    private InstanceHolder() {}
  }
}
