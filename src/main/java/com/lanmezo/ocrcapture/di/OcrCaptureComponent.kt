package com.lanmezo.ocrcapture.di

import com.lanmezo.core.di.LanmeZoComponent
import com.lanmezo.ocrcapture.OcrCaptureFragment
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule
import dagger.Component

/**
 * Bindings scoped with OcrCaptureScope live exactly as long as one component instance, built from
 * the shared LanmeZoComponent.
 */
@OcrCaptureScope
@Component(
    dependencies = [
        LanmeZoComponent::class,
    ],
    modules = [
        OcrCaptureRepositoryModule::class,
    ]
)
internal interface OcrCaptureComponent {

    fun inject(ocrCaptureFragment: OcrCaptureFragment)

}
