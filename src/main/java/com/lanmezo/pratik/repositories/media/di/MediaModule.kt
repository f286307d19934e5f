/*
 * Dagger module that takes the ContentResolver from the injected Context and builds a getmedia
 * MediaRepositoryImpl over it. Both bindings are cached once per media scope.
 */
package com.lanmezo.pratik.repositories.media.di

import android.content.ContentResolver
import android.content.Context
import com.lanmezo.getmedia.MediaRepositoryImpl
import com.lanmezo.pratik.repositories.media.MediaRepository
import dagger.Module
import dagger.Provides

/**
 * Bindings of the media component: the ContentResolver, and the repository reading through it.
 */
@Module
class MediaModule {
    @MediaScope
    @Provides
    fun getContentResolver(context: Context): ContentResolver = context.contentResolver

    /**
     * The anonymous object forwards every getmedia method to the implementation, so it satisfies
     * pratik's interface without adding behaviour.
     */
    @MediaScope
    @Provides
    fun provideMediaRepository(contentResolver: ContentResolver): MediaRepository =
        object : MediaRepository, com.lanmezo.getmedia.MediaRepository by MediaRepositoryImpl(contentResolver) {}
}
