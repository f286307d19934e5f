package com.lanmezo.getmedia.di

import android.content.ContentResolver
import android.content.Context
import com.lanmezo.getmedia.MediaRepository
import com.lanmezo.getmedia.MediaRepositoryImpl
import dagger.Module
import dagger.Provides

/**
 * Dagger bindings of the getmedia library: the ContentResolver and the MediaRepository reading through it.
 */
@Module
class MediaModule {
    @MediaScope
    @Provides
    fun getContentResolver(context: Context): ContentResolver = context.contentResolver

    @MediaScope
    @Provides
    fun provideMediaRepository(contentResolver: ContentResolver): MediaRepository =
        MediaRepositoryImpl(contentResolver)
}
