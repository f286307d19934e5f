/*
 * Lazily builds the code scanner component with the core lanmeZoComponent as its dependency and
 * caches it behind a weak reference, so a new instance is built only after the old one is
 * garbage-collected.
 */
@file:JvmName("CodeScannerComponentKt")

package com.lanmezo.codescanner.presenter.di

import com.lanmezo.core.lanmeZoComponent
import java.lang.ref.WeakReference

internal val codeScannerComponent: CodeScannerComponent
    get() {
        return codeScannerComponentReference.get() ?: newCodeScannerComponentInstance().also {
            codeScannerComponentReference = WeakReference(it)
        }
    }

private var codeScannerComponentReference = WeakReference<CodeScannerComponent?>(null)

private fun newCodeScannerComponentInstance(): CodeScannerComponent = DaggerCodeScannerComponent
    .builder()
    .lanmeZoComponent(lanmeZoComponent)
    .build()
