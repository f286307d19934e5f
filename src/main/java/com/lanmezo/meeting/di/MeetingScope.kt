/*
 * Scope under which MeetingComponent keeps one instance of each annotated binding.
 */
package com.lanmezo.meeting.di

import javax.inject.Scope

@Scope
@kotlin.annotation.Retention
annotation class MeetingScope
