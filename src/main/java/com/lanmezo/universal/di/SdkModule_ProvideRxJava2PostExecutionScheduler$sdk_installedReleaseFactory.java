/*
 * Dagger factory for the Scheduler bound under the MainScheduler qualifier in SdkScope. It follows
 * the same delegation as the IOScheduler factory: get() calls the static helper, which reads
 * provideRxJava2PostExecutionScheduler$lanmezo() on the held module. The distinct qualifier keeps
 * the two Scheduler bindings apart.
 */
package com.lanmezo.universal.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

@ScopeMetadata("com.lanmezo.universal.di.SdkScope")
@QualifierMetadata("com.lanmezo.universal.di.MainScheduler")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SdkModule_ProvideRxJava2PostExecutionScheduler$sdk_installedReleaseFactory implements Factory<Scheduler> {
  private final SdkModule module;

  public SdkModule_ProvideRxJava2PostExecutionScheduler$sdk_installedReleaseFactory(
      SdkModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return provideRxJava2PostExecutionScheduler$sdk_installedRelease(module);
  }

  public static SdkModule_ProvideRxJava2PostExecutionScheduler$sdk_installedReleaseFactory create(
      SdkModule module) {
    return new SdkModule_ProvideRxJava2PostExecutionScheduler$sdk_installedReleaseFactory(module);
  }

  public static Scheduler provideRxJava2PostExecutionScheduler$sdk_installedRelease(SdkModule instance) {
    // A null Scheduler from the module makes this throw instead of being handed to consumers.
    return Preconditions.checkNotNullFromProvides(instance.provideRxJava2PostExecutionScheduler$lanmezo());
  }
}
