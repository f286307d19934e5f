/*
 * Holds one lazily built FileTransferComponent behind a weak reference and rebuilds it from the
 * shared lanmeZoComponent once the old instance has been garbage collected.
 */
@file:JvmName("FileTransferComponentKt")

package com.lanmezo.filetransfer.di

import com.lanmezo.core.lanmeZoComponent

import java.lang.ref.WeakReference

private var fileTransferComponentReference: WeakReference<FileTransferComponent> = WeakReference(null)

internal val fileTransferComponent: FileTransferComponent
    get() = fileTransferComponentReference.get() ?: run {
        val component = newFileTransferComponentInstance()
        fileTransferComponentReference = WeakReference(component)
        component
    }

private fun newFileTransferComponentInstance(): FileTransferComponent =
    DaggerFileTransferComponent
        .builder()
        .lanmeZoComponent(lanmeZoComponent)
        .build()
