/*
 * Dagger module that binds FileWriterRepository to FileWriterRepositoryImpl, so injecting the
 * interface supplies the Impl built by its constructor.
 */
package com.lanmezo.filewriter.di

import com.lanmezo.filewriter.FileWriterRepository
import com.lanmezo.filewriter.FileWriterRepositoryImpl
import dagger.Binds
import dagger.Module

@Module
abstract class FileWriterModule {
    @Binds
    internal abstract fun bindFileWriterModuleRepository(
        fileWriterRepositoryImpl: FileWriterRepositoryImpl
    ): FileWriterRepository
}
