/*
 * Supplies the LanmezoActivityLifecycleCallbacks binding by delegating to
 * CoreModule.provideLanmezoActivityLifecycleCallbacks. The instance get() and the static provide
 * method follow the same path, and a null result from the module is rejected with a
 * NullPointerException.
 */
package com.lanmezo.core.di;

import com.lanmezo.core.util.LanmezoActivityLifecycleCallbacks;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

/**
 * Although AppScope is recorded here, this factory keeps no instance, so each get() calls the
 * module again; the component wraps it in DoubleCheck to get a single instance.
 */
@ScopeMetadata("com.lanmezo.core.di.AppScope")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoreModule_ProvideLanmezoActivityLifecycleCallbacksFactory implements Factory<LanmezoActivityLifecycleCallbacks> {
  private final CoreModule module;

  public CoreModule_ProvideLanmezoActivityLifecycleCallbacksFactory(CoreModule module) {
    this.module = module;
  }

  @Override
  public LanmezoActivityLifecycleCallbacks get() {
    return provideLanmezoActivityLifecycleCallbacks(module);
  }

  public static CoreModule_ProvideLanmezoActivityLifecycleCallbacksFactory create(
      CoreModule module) {
    return new CoreModule_ProvideLanmezoActivityLifecycleCallbacksFactory(module);
  }

  // This static entry point lets callers obtain the value without creating a factory object.
  public static LanmezoActivityLifecycleCallbacks provideLanmezoActivityLifecycleCallbacks(
      CoreModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideLanmezoActivityLifecycleCallbacks());
  }
}
