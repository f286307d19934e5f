/*
 * Dagger component that builds the file download and upload repositories from RepositoryModule,
 * taking outside dependencies from LanmeZoComponent and keeping scoped bindings for its lifetime.
 */
package com.lanmezo.filetransfer.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.filetransfer.download.FileDownloadRepository
import com.lanmezo.filetransfer.upload.FileUploadRepository

import dagger.Component

@FileTransferResultScope
@Component(
    modules = [RepositoryModule::class],
    dependencies = [LanmeZoComponent::class]
)
internal interface FileTransferComponent {
    fun fileDownloadRepository(): FileDownloadRepository

    fun fileUploadRepository(): FileUploadRepository
}
