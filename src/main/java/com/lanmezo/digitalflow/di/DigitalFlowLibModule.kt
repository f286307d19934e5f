package com.lanmezo.digitalflow.di

import android.content.ContentResolver
import android.content.Context
import dagger.Module
import dagger.Provides

/**
 * Dagger module of the digital flow: the ContentResolver the local actions read media with.
 */
@Module
class DigitalFlowLibModule {
    @Provides
    fun provideContentResolver(context: Context): ContentResolver = context.contentResolver
}
