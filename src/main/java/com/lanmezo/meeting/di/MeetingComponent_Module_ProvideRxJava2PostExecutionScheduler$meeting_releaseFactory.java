/*
 * Dagger factory that supplies the MainScheduler-qualified Scheduler. Each get() calls the
 * module's provideRxJava2PostExecutionScheduler$lanmezo method and throws if the result is null.
 */
package com.lanmezo.meeting.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import io.reactivex.rxjava3.core.Scheduler;

@ScopeMetadata("com.lanmezo.meeting.di.MeetingScope")
@QualifierMetadata("com.lanmezo.meeting.di.MainScheduler")
@DaggerGenerated
public final class MeetingComponent_Module_ProvideRxJava2PostExecutionScheduler$meeting_releaseFactory implements Factory<Scheduler> {
  private final MeetingComponent.Module module;

  public MeetingComponent_Module_ProvideRxJava2PostExecutionScheduler$meeting_releaseFactory(
      MeetingComponent.Module module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    // This call is not cached here. Because the component memoizes this factory, the module is
    // asked once per component, and the API factory receives that same Scheduler.
    return provideRxJava2PostExecutionScheduler$meeting_release(module);
  }

  public static MeetingComponent_Module_ProvideRxJava2PostExecutionScheduler$meeting_releaseFactory create(
      MeetingComponent.Module module) {
    return new MeetingComponent_Module_ProvideRxJava2PostExecutionScheduler$meeting_releaseFactory(module);
  }

  public static Scheduler provideRxJava2PostExecutionScheduler$meeting_release(
      MeetingComponent.Module instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideRxJava2PostExecutionScheduler$lanmezo());
  }
}
