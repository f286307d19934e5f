/*
 * Dagger component for the code scanner screen: it combines the core LanmeZoComponent's bindings
 * with CodeScannerModule to inject a CodeScannerFragment.
 */
package com.lanmezo.codescanner.presenter.di

import com.lanmezo.codescanner.lib.repository.di.CodeScannerModule
import com.lanmezo.codescanner.presenter.CodeScannerFragment
import com.lanmezo.core.di.LanmeZoComponent
import dagger.Component

@CodeScannerResultScope
@Component(
    dependencies = [
        LanmeZoComponent::class,
    ],
    modules = [
        CodeScannerModule::class,
    ]
)
internal interface CodeScannerComponent {
    fun inject(codeScannerFragment: CodeScannerFragment)
}
