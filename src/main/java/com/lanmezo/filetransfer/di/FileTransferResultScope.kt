/*
 * Scope annotation that keeps one instance of each marked binding per FileTransferComponent.
 */
package com.lanmezo.filetransfer.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Retention(AnnotationRetention.RUNTIME)
@Scope
annotation class FileTransferResultScope
