package com.lanmezo.meeting.di

import javax.inject.Qualifier
import kotlin.annotation.MustBeDocumented

/**
 * A qualifier annotation for [Scheduler] fields of our schedulers, for main thread.
 */
@Qualifier
@MustBeDocumented
@kotlin.annotation.Retention
annotation class MainScheduler
