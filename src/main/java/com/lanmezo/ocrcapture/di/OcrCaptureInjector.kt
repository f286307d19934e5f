/*
 * Builds the Dagger component that injects OcrCaptureFragment and holds it only through a weak
 * reference, so later injections share it while something else keeps it alive, and a new one is
 * built after it is collected.
 */
package com.lanmezo.ocrcapture.di

import android.annotation.SuppressLint
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.ocrcapture.OcrCaptureFragment
import java.lang.ref.WeakReference

/**
 * Starts empty, so the first injection always builds a fresh component.
 */
private var ocrCaptureComponentReference = WeakReference<OcrCaptureComponent>(null)

// Reuses the component while it is still referenced, otherwise builds a new one.
private val ocrCaptureComponent
    get() = ocrCaptureComponentReference.get() ?: newOcrCaptureComponentInstance().also {
        ocrCaptureComponentReference = WeakReference(it)
    }

internal fun inject(ocrCaptureFragment: OcrCaptureFragment) = ocrCaptureComponent.inject(ocrCaptureFragment)

@SuppressLint("VisibleForTests")
private fun newOcrCaptureComponentInstance() = DaggerOcrCaptureComponent.builder()
    .lanmeZoComponent(lanmeZoComponent)
    .build()
