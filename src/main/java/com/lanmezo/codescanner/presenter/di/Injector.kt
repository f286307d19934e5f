/*
 * Injects a CodeScannerFragment through a code scanner component built on demand from the core
 * component. The component is held only weakly, in a reference private to this file, so the next
 * inject after garbage collection builds a new one.
 */
package com.lanmezo.codescanner.presenter.di

import com.lanmezo.codescanner.presenter.CodeScannerFragment
import com.lanmezo.core.lanmeZoComponent
import java.lang.ref.WeakReference

internal fun inject(codeScannerFragment: CodeScannerFragment) {
    injectorComponent.inject(codeScannerFragment)
}

private val injectorComponent: CodeScannerComponent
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
